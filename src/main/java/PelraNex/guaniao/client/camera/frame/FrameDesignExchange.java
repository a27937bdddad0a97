/*
 * Turns a FrameDesign into a version-1 JSON object and back, and keeps design files in
 * guaniao/frames under the game directory. toJson and fromJson form the core. encode and decode
 * wrap them as UTF-8 bytes with a 64 KiB cap. exportDesign wraps the design in an object with
 * title, author and description, and listLocal reads such files back into LocalEntry records.
 * fromJson and decode turn every runtime failure while parsing into an IOException, so callers
 * handle one exception type.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.content.camera.PhotographFrameStyle;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Frame designs as plain JSON: the album's upload format and the shared files under the game folder. */
public final class FrameDesignExchange {
	/**
	 * 65536 bytes. decode checks it against the byte array and listLocal against the file size on
	 * disk, before any parsing.
	 */
	private static final int MAX_FILE_BYTES = 64 * 1024;

	private FrameDesignExchange() {}

	/**
	 * The keys written here must match the ones fromJson reads. Resource locations are stored as
	 * their string form and read back through resource.
	 */
	public static JsonObject toJson(FrameDesign design) {
		JsonObject json = new JsonObject();
		json.addProperty("version", 1);
		json.addProperty("width", design.widthPixels());
		json.addProperty("height", design.heightPixels());
		json.addProperty("template", design.template().id());
		JsonArray mask = new JsonArray();
		// Each mask row is one JSON number, in order, so fromJson rebuilds an array of the same
		// length.
		for (int row : design.mask()) mask.add(row);
		json.add("mask", mask);
		json.addProperty("wood", design.wood().id());
		json.addProperty("trim", design.trim().id());
		json.addProperty("mat", design.mat().id());
		json.addProperty("ornament", design.ornament().id());
		json.addProperty("corners", design.corners());
		json.addProperty("border", design.borderCells());
		json.addProperty("depth", design.depthPixels());
		json.addProperty("fit", design.fit().id());
		json.addProperty("zoom", design.zoomPercent());
		json.addProperty("offsetX", design.offsetX());
		json.addProperty("offsetY", design.offsetY());
		json.addProperty("rotation", design.rotation());
		json.addProperty("frameMaterial", design.frameMaterial().toString());
		json.addProperty("trimMaterial", design.trimMaterial().toString());
		json.addProperty("liningMaterial", design.liningMaterial().toString());
		JsonArray decorations = new JsonArray();
		for (FrameDesign.Decoration decoration : design.decorations()) {
			JsonObject point = new JsonObject();
			point.addProperty("type", decoration.type().id());
			point.addProperty("item", decoration.itemId().toString());
			point.addProperty("x", decoration.x());
			point.addProperty("y", decoration.y());
			point.addProperty("size", decoration.size());
			point.addProperty("rotation", decoration.rotation());
			point.addProperty("locked", decoration.locked());
			decorations.add(point);
		}
		json.add("decorations", decorations);
		return json;
	}

	public static FrameDesign fromJson(JsonObject json) throws IOException {
		try {
			// A JsonObject without "version" yields null from get, and the NullPointerException
			// that follows is caught below as "Invalid frame design". A wrong version throws the
			// IOException directly, which the RuntimeException catch does not touch.
			if (json == null || json.get("version").getAsInt() != 1) throw new IOException("Unsupported frame design");
			JsonArray rows = json.getAsJsonArray("mask");
			int[] mask = new int[rows.size()];
			for (int i = 0; i < mask.length; i++) mask[i] = rows.get(i).getAsInt();
			List<FrameDesign.Decoration> decorations = new ArrayList<>();
			for (JsonElement element : json.getAsJsonArray("decorations")) {
				JsonObject point = element.getAsJsonObject();
				// The Decoration arguments run type, x, y, size, rotation, locked, item, a
				// different order from the JSON keys. Any unknown type id fails in required.
				decorations.add(new FrameDesign.Decoration(
						required(FrameDesign.DecorationType.fromId(point.get("type").getAsString())),
						point.get("x").getAsInt(), point.get("y").getAsInt(), point.get("size").getAsInt(),
						point.get("rotation").getAsInt(), point.get("locked").getAsBoolean(),
						resource(point, "item")));
			}
			// The enum-like fields go through fromId lookups and required, so an id this build
			// does not know rejects the whole design rather than using a default.
			return new FrameDesign(json.get("width").getAsInt(), json.get("height").getAsInt(),
					required(FrameDesign.Template.fromId(json.get("template").getAsString())), mask,
					required(FrameDesign.Wood.fromId(json.get("wood").getAsString())),
					required(FrameDesign.Trim.fromId(json.get("trim").getAsString())),
					required(FrameDesign.Mat.fromId(json.get("mat").getAsString())),
					required(ornament(json.get("ornament").getAsString())),
					json.get("corners").getAsInt(), json.get("border").getAsInt(), json.get("depth").getAsInt(),
					required(FrameDesign.PhotoFit.fromId(json.get("fit").getAsString())),
					json.get("zoom").getAsInt(), json.get("offsetX").getAsInt(), json.get("offsetY").getAsInt(),
					json.get("rotation").getAsInt(), decorations, resource(json, "frameMaterial"),
					resource(json, "trimMaterial"), resource(json, "liningMaterial"));
		} catch (RuntimeException malformed) {
			// Missing keys, wrong JSON types and failed lookups all end up here with the cause
			// kept.
			throw new IOException("Invalid frame design", malformed);
		}
	}

	public static byte[] encode(FrameDesign design) {
		return toJson(design).toString().getBytes(StandardCharsets.UTF_8);
	}

	public static FrameDesign decode(byte[] bytes) throws IOException {
		// The cap counts encoded bytes, not characters, and is checked before the string is built.
		if (bytes.length > MAX_FILE_BYTES) throw new IOException("Frame design is too large");
		try {
			// A top-level value that is not an object makes getAsJsonObject throw, which becomes
			// an IOException just like a parse error.
			return fromJson(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (RuntimeException malformed) {
			throw new IOException("Invalid frame design", malformed);
		}
	}

	public static Path exportDesign(FrameDesign design, String title, String author, String description,
			Path gameDirectory) throws IOException {
		JsonObject root = new JsonObject();
		root.addProperty("title", title);
		root.addProperty("author", author);
		root.addProperty("description", description);
		root.add("design", toJson(design));
		byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
		Path directory = directory(gameDirectory);
		Files.createDirectories(directory);
		// Each run of characters that is not a letter, digit, underscore or hyphen becomes one
		// underscore. "My Frame!" becomes "My_Frame_" and is then cut to 32 characters.
		String name = title.replaceAll("[^\\p{L}\\p{N}_-]+", "_");
		name = name.substring(0, Math.min(32, name.length()));
		// An empty name falls back to "frame". The hex hashCode keeps different designs with the
		// same title apart. The same title and hash resolve to the same path, and Files.write with
		// default options replaces that file.
		Path target = directory.resolve((name.isEmpty() ? "frame" : name) + "-"
				+ Integer.toHexString(design.hashCode()) + ".json");
		Files.write(target, bytes);
		return target;
	}

	/**
	 * A missing folder gives an empty list rather than an error. Files are read in sorted path
	 * order.
	 */
	public static List<LocalEntry> listLocal(Path gameDirectory) throws IOException {
		Path directory = directory(gameDirectory);
		if (!Files.isDirectory(directory)) return List.of();
		List<LocalEntry> entries = new ArrayList<>();
		try (Stream<Path> files = Files.list(directory)) {
			for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
				// Symbolic links, non-regular files and files over the cap are skipped without
				// being opened.
				if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS) || Files.size(file) > MAX_FILE_BYTES) continue;
				try {
					JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
					// Every one of title, author, description and design must be present and well
					// formed. Otherwise the file is passed over quietly, so one bad file never
					// hides the rest.
					entries.add(new LocalEntry(root.get("title").getAsString(), root.get("author").getAsString(),
							root.get("description").getAsString(), fromJson(root.getAsJsonObject("design")), file));
				} catch (IOException | RuntimeException malformed) {
					// Not a frame design this mod wrote; leave it alone.
				}
			}
		}
		// The caller gets a list it cannot modify.
		return List.copyOf(entries);
	}

	public static void deleteLocal(Path gameDirectory, LocalEntry entry) throws IOException {
		// Only a file lying directly in this game directory's frames folder may be deleted. A null
		// entry, or an entry pointing elsewhere, is refused before touching the disk.
		if (entry == null || !directory(gameDirectory).equals(entry.file().getParent())) {
			throw new IOException("Local frame design is no longer available");
		}
		Files.delete(entry.file());
	}

	private static Path directory(Path gameDirectory) {
		return gameDirectory.resolve("guaniao").resolve("frames");
	}

	/**
	 * m_135820_ parses the string. A null result is turned into an exception that the callers'
	 * catch blocks convert to IOException.
	 */
	private static ResourceLocation resource(JsonObject json, String key) {
		ResourceLocation id = ResourceLocation.m_135820_(json.get(key).getAsString());
		if (id == null) throw new IllegalArgumentException("Invalid resource ID");
		return id;
	}

	/**
	 * Turns a null from a fromId lookup or ornament into an exception, so fromJson reports the
	 * design as invalid.
	 */
	private static <T> T required(T value) {
		if (value == null) throw new IllegalArgumentException("Unknown frame design value");
		return value;
	}

	/**
	 * This is a linear search over every Ornament by id, returning null when none matches so that
	 * required rejects it.
	 */
	private static PhotographFrameStyle.Ornament ornament(String id) {
		for (PhotographFrameStyle.Ornament value : PhotographFrameStyle.Ornament.values()) {
			if (value.id().equals(id)) return value;
		}
		return null;
	}

	/**
	 * file is the path the entry was read from. deleteLocal checks it before deleting.
	 */
	public record LocalEntry(String title, String author, String description, FrameDesign design, Path file) {}
}
