/*
 * Keeps up to 24 named frame designs in a JSON file and loads them once, in the constructor,
 * skipping bad or duplicate entries. save and delete(int) build a new list and hand it to persist,
 * which rewrites the whole file and only then replaces the in-memory list, so a failed write
 * leaves entries unchanged. delete(Entry) edits the file's own JSON tree instead: it checks that
 * the named entry still holds the design the caller saw, then reloads. Every write goes through
 * persistJson, which writes a temporary file and moves it over the target while holding one static
 * lock.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.TagParser;

public final class FrameDesignLibrary {
	/**
	 * Caps entries both when loading and when adding a new name; replacing a design under an
	 * existing name still works when the library is full.
	 */
	public static final int LIMIT = 24;
	/**
	 * Checked before reading and again before writing: 256 × 1024 = 262,144 bytes.
	 */
	private static final int MAX_FILE_BYTES = 256 * 1024;
	private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Static, so every instance writing this path takes the same lock around the check-and-move in
	 * persistJson.
	 */
	private static final Object FILE_WRITE_LOCK = new Object();

	/**
	 * Kept in file order, and names are unique: loading drops later duplicates and save replaces a
	 * matching name in place.
	 */
	private final List<Entry> entries = new ArrayList<>();
	private final Path file;

	public FrameDesignLibrary() {
		file = Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("guaniao-frame-designs.json");
		// A missing file just means an empty library, with no warning.
		if (!Files.isRegularFile(file)) return;
		try {
			// This exception and any parse failure before the loop land in the outer catch, so the
			// library stays empty.
			if (Files.size(file) > MAX_FILE_BYTES) throw new IOException("Frame design library is too large");

			JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
			// A file with no version field counts as version 1; versions 1 to 3 are accepted and
			// read the same way.
			int version = root.has("version") ? root.get("version").getAsInt() : 1;
			if (version < 1 || version > 3) throw new IOException("Unsupported frame design library version");

			JsonArray saved = root.getAsJsonArray("designs");
			if (saved == null) return;
			for (JsonElement element : saved) {
				// Entries past the limit are dropped here and disappear from disk at the next
				// persist.
				if (entries.size() >= LIMIT) break;
				try {
					JsonObject entry = element.getAsJsonObject();
					String name = cleanName(entry.get("name").getAsString());
					String text = entry.get("design").getAsString();
					if (name.isBlank() || text.length() > 16384) continue;

					FrameDesign design = FrameDesign.fromTag(TagParser.m_129359_(text));
					// The first entry wins after cleaning, e.g. " Sky" and "Sky" both become
					// "Sky", so the second is skipped; a null from fromTag is skipped too.
					if (design != null && entries.stream().noneMatch(old -> old.name.equals(name))) entries.add(new Entry(name, design));
				} catch (Exception malformedEntry) {
					// Each entry has its own catch, so a missing field or a bad tag costs only
					// that entry.
					GuaniaoMod.LOGGER.warn("Ignored a malformed local frame design: {}", malformedEntry.getMessage());
				}
			}
		} catch (IOException | RuntimeException exception) {
			GuaniaoMod.LOGGER.warn("Could not load local frame designs", exception);
		}
	}

	/**
	 * Returns an unmodifiable snapshot that later saves or deletes do not change.
	 */
	public List<Entry> entries() {
		return List.copyOf(entries);
	}

	public void save(String rawName, FrameDesign design) throws IOException {
		// The name is cleaned before lookup so it compares equal to stored names; a blank result
		// is rejected.
		String name = cleanName(rawName);
		if (name.isBlank()) throw new IOException("A design name is required");
		List<Entry> updated = new ArrayList<>(entries);
		int existing = -1;
		for (int i = 0; i < updated.size(); i++) if (updated.get(i).name.equals(name)) existing = i;
		if (existing >= 0) updated.set(existing, new Entry(name, design));
		else {
			if (updated.size() >= LIMIT) throw new IOException("The local design library is full");
			updated.add(new Entry(name, design));
		}
		// persist swaps the in-memory list only after the file write succeeds.
		persist(updated);
	}

	public void delete(int index) throws IOException {
		// An out-of-range index is ignored without error; indexes follow the order of entries().
		if (index < 0 || index >= entries.size()) return;
		List<Entry> updated = new ArrayList<>(entries);
		updated.remove(index);
		persist(updated);
	}

	/**
	 * Deletes by comparing with the file on disk, not with memory, and throws if the entry is
	 * gone, appears twice, holds a different design, or the file is a link or too large.
	 */
	public void delete(Entry expected) throws IOException {
		if (expected == null || expected.name() == null || expected.design() == null
				|| !Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)
				|| Files.size(file) > MAX_FILE_BYTES) {
			throw new IOException("Local frame design is no longer available");
		}
		// The text as read is kept so persistJson can refuse to move the new file in if someone
		// rewrote the file after this read.
		String original = Files.readString(file, StandardCharsets.UTF_8);
		try {
			JsonObject root = JsonParser.parseString(original).getAsJsonObject();
			int version = root.has("version") ? root.get("version").getAsInt() : 1;
			JsonArray saved = root.getAsJsonArray("designs");
			if (version < 1 || version > 3 || saved == null) {
				throw new IOException("Invalid local frame design library");
			}
			int selected = -1;
			// The loop does not stop at the first match, so a second entry with the same cleaned
			// name is caught by the check below.
			for (int i = 0; i < saved.size(); i++) {
				if (!saved.get(i).isJsonObject()) continue;
				JsonObject entry = saved.get(i).getAsJsonObject();
				JsonElement name = entry.get("name");
				if (name == null || !name.isJsonPrimitive()
						|| !name.getAsJsonPrimitive().isString()
						|| !expected.name().equals(cleanName(name.getAsString()))) continue;
				String text = entry.get("design").getAsString();
				// A second match or a design that FrameDesign.equals rejects aborts without
				// writing anything.
				if (selected >= 0 || text.length() > 16384
						|| !expected.design().equals(FrameDesign.fromTag(TagParser.m_129359_(text)))) {
					throw new IOException("Local frame design changed; refresh before deleting");
				}
				selected = i;
			}
			if (selected < 0) throw new IOException("Local frame design is no longer available");
			// Only the JSON tree changes, so the version field and entries that loading would skip
			// are written back as they were.
			saved.remove(selected);
			persistJson(JSON.toJson(root), original);
			// Reloading through a new instance makes memory match what loading accepts, e.g. with
			// 25 saved designs, deleting one lets the 25th appear.
			FrameDesignLibrary refreshed = new FrameDesignLibrary();
			entries.clear();
			entries.addAll(refreshed.entries);
		} catch (IOException exception) {
			// Kept as is so its message reaches the caller; other failures, such as a missing
			// design field, become the generic error below.
			throw exception;
		} catch (Exception malformed) {
			throw new IOException("Invalid local frame design library", malformed);
		}
	}

	private void persist(List<Entry> updated) throws IOException {
		JsonObject root = new JsonObject();
		root.addProperty("version", 3);
		JsonArray saved = new JsonArray();
		for (Entry entry : updated) {
			JsonObject value = new JsonObject();
			value.addProperty("name", entry.name);
			value.addProperty("design", entry.design.toTag().toString());
			saved.add(value);
		}
		root.add("designs", saved);
		String json = JSON.toJson(root);
		// Null expected contents skips the changed-file check, so save and delete(int) overwrite
		// whatever is on disk.
		persistJson(json, null);

		entries.clear();
		entries.addAll(updated);
	}

	private void persistJson(String json, String expectedContents) throws IOException {
		// The limit is measured in UTF-8 bytes, not characters.
		if (json.getBytes(StandardCharsets.UTF_8).length > MAX_FILE_BYTES) {
			throw new IOException("Frame design library is too large");
		}
		Files.createDirectories(file.getParent());
		// The temporary file sits in the target's directory, which keeps the move on one file
		// system so an atomic replace can work.
		Path temporary = Files.createTempFile(file.getParent(), "guaniao-frame-designs-", ".tmp");
		try {
			Files.writeString(temporary, json, StandardCharsets.UTF_8);
			synchronized (FILE_WRITE_LOCK) {
				// The comparison and the move share one synchronized block, so another writer
				// using this lock cannot slip in between.
				if (expectedContents != null && (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)
						|| Files.size(file) > MAX_FILE_BYTES
						|| !expectedContents.equals(Files.readString(file, StandardCharsets.UTF_8)))) {
					throw new IOException("Local frame design library changed; refresh before deleting");
				}
				try {
					Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
				} catch (AtomicMoveNotSupportedException exception) {
					// Falls back to a plain replace where the file system has no atomic move.
					Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} finally {
			// After a successful move the temporary path no longer exists, so this only cleans up
			// after a failure.
			Files.deleteIfExists(temporary);
		}
	}

	/**
	 * Strips control characters, trims, then cuts to 32 characters, e.g. "\tMy Frame\n" becomes
	 * "My Frame"; because the cut comes after trimming, a long name can end in a space.
	 */
	private static String cleanName(String name) {
		String cleaned = name.replaceAll("[\\p{Cntrl}]", "").strip();
		return cleaned.substring(0, Math.min(32, cleaned.length()));
	}

	public record Entry(String name, FrameDesign design) {}
}
