/*
 * Imports an approved public album photograph over HTTPS in two requests, metadata JSON first and
 * then the image bytes, and turns it into a checked JPEG Photo record. fetch arms one 25-second
 * deadline for both requests. The deadline shares an expired flag and a reference to the
 * connection in flight with get: it sets the flag and disconnects that connection, and get checks
 * the flag before connecting and during reads. metadata parses and bounds the JSON, and decode
 * checks the bytes against it by size, SHA-256, format and dimensions. decode then either keeps
 * the original JPEG or applies the EXIF orientation found by orientation and orient, redraws onto
 * a white 1024 by 1024 canvas and re-encodes.
 */
package PelraNex.guaniao.content.camera.album;

import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.PhotoTransferLimits;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.net.ssl.HttpsURLConnection;

public final class PublicAlbumPhotoSource {
	public static final String ORIGIN = "https://album.photos.example:19073";
	/**
	 * Matches lowercase hyphenated IDs of 8-4-4-4-12 hex digits; matches() needs the whole string
	 * to fit, so uppercase or padded IDs fail.
	 */
	private static final Pattern ID =
		Pattern.compile("[0-9a-f]{8}(?:-[0-9a-f]{4}){3}-[0-9a-f]{12}");
	/**
	 * A 4 MiB cap, enforced on the image download and again on the byte count declared in
	 * metadata.
	 */
	private static final int MAX_SOURCE_BYTES = 4 * 1024 * 1024;
	/**
	 * A single daemon thread runs every import's deadline task, so it never keeps the JVM alive;
	 * removeOnCancel drops cancelled tasks at once instead of holding them until their 25 seconds
	 * pass.
	 */
	private static final ScheduledThreadPoolExecutor DEADLINES =
		new ScheduledThreadPoolExecutor(1, task -> {
			var thread = new Thread(task, "Guaniao-Album-Import-Deadline");
			thread.setDaemon(true);
			return thread;
		});
	static {
		DEADLINES.setRemoveOnCancelPolicy(true);
	}

	private PublicAlbumPhotoSource() {}

	public static boolean validId(String id) {
		return id != null && ID.matcher(id).matches();
	}

	public static Photo fetch(String publicId) throws IOException {
		if (!validId(publicId))
			throw new IOException("Invalid public photograph ID");
		// Shared with the deadline task, which sets expired and disconnects whatever connection
		// active holds, unblocking a read stuck on the network.
		var expired = new AtomicBoolean();
		var active = new AtomicReference<HttpsURLConnection>();
		var deadline = DEADLINES.schedule(() -> {
			expired.set(true);
			var current = active.get();
			if (current != null)
				current.disconnect();
		}, 25L, TimeUnit.SECONDS);
		try {
			var metadataResponse = get("/v1/photos/" + publicId, 16 * 1024, expired, active);
			if (!metadataResponse.type.equals("application/json"))
				throw new IOException("Invalid album metadata type");
			var metadata = metadata(publicId, metadataResponse.bytes);
			var image = get("/v1/photos/" + publicId + "/image",
				MAX_SOURCE_BYTES, expired, active);
			// Rechecked after each slow step because a disconnect by the deadline can surface as
			// an ordinary end of stream, or land after the last read.
			if (expired.get() || Thread.currentThread().isInterrupted())
				throw new IOException("Album import timed out");
			var photo = decode(metadata, image.bytes, image.type, image.hash);
			if (expired.get() || Thread.currentThread().isInterrupted())
				throw new IOException("Album import timed out");
			return photo;
		} finally {
			// cancel(false) does not stop a deadline task already running; disconnecting here
			// closes any connection still held in active.
			deadline.cancel(false);
			var current = active.getAndSet(null);
			if (current != null)
				current.disconnect();
		}
	}

	/**
	 * Opens one connection to ORIGIN plus path, with no redirects, caching or compression, and
	 * returns the body, its lowercased media type and the X-Content-SHA256 header; a status other
	 * than 200, a compressed body or a body over limit raises IOException.
	 */
	private static Response get(String path, int limit, AtomicBoolean expired,
			AtomicReference<HttpsURLConnection> active) throws IOException {
		if (expired.get() || Thread.currentThread().isInterrupted())
			throw new IOException("Album import timed out");
		var connection = (HttpsURLConnection) URI.create(ORIGIN + path).toURL().openConnection();
		// Published before the flag check below: if the deadline fires in between, it either finds
		// this connection and disconnects it, or the check sees the flag.
		active.set(connection);
		try {
			if (expired.get())
				throw new IOException("Album import timed out");
			connection.setConnectTimeout(8_000);
			connection.setReadTimeout(10_000);
			connection.setInstanceFollowRedirects(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("User-Agent", "Guaniao-Album-Photo-Import/1");
			if (connection.getResponseCode() != 200)
				throw new IOException("Public photograph unavailable");
			var encoding = connection.getHeaderField("Content-Encoding");
			if (encoding != null && !encoding.equalsIgnoreCase("identity"))
				throw new IOException("Unsupported content encoding");
			// This is -1 when Content-Length is absent, so only a declared oversize length fails
			// here; the read loop enforces limit in every case.
			var advertised = connection.getContentLengthLong();
			if (advertised > limit)
				throw new IOException("Album response too large");
			var type = connection.getContentType();
			// Keeps only the media type: "Image/JPEG; charset=x" becomes "image/jpeg", and a
			// missing header gives "", which matches no accepted type.
			type = type == null ? "" : type.split(";", 2)[0].strip()
				.toLowerCase(Locale.ROOT);
			try (var input = connection.getInputStream();
					var output = new ByteArrayOutputStream()) {
				var buffer = new byte[8192];
				int count;
				while ((count = input.read(buffer)) != -1) {
					if (expired.get() || Thread.currentThread().isInterrupted())
						throw new IOException("Album import timed out");
					// Written as a subtraction so it cannot overflow; with limit 16384 and 16000
					// bytes held, a read of 385 bytes fails.
					if (count > limit - output.size())
						throw new IOException("Album response too large");
					output.write(buffer, 0, count);
				}
				return new Response(output.toByteArray(), type,
					connection.getHeaderField("X-Content-SHA256"));
			}
		} finally {
			// Clears the shared reference only if it still holds this connection.
			active.compareAndSet(connection, null);
			connection.disconnect();
		}
	}

	record Response(byte[] bytes, String type, String hash) {}

	record Metadata(String publicId, String title, String author, String description,
			String publishedAt, String originalSha256, int bytes, int width, int height) {}

	/**
	 * Expects a top-level object with a "photo" object whose id equals publicId and whose status
	 * is "approved"; Gson failures from malformed JSON or wrong shapes arrive as RuntimeException
	 * and are rethrown as IOException.
	 */
	static Metadata metadata(String publicId, byte[] json) throws IOException {
		if (!validId(publicId) || json.length > 16 * 1024)
			throw new IOException("Invalid album metadata");
		try {
			var photo = JsonParser
				.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject()
				.getAsJsonObject("photo");
			if (photo == null || !publicId.equals(text(photo, "id", 36, false))
					|| !"approved".equals(text(photo, "status", 20, false)))
				throw new IOException("Photograph is not approved");
			var hash = text(photo, "sha256", 64, false);
			var bytes = number(photo, "bytes");
			var width = number(photo, "width");
			var height = number(photo, "height");
			// Bytes must lie from 16 to 4 MiB, each side from 1 to 4096, and the area at most
			// 16,000,000 pixels: 4096 by 4096 is 16,777,216 and fails, while 4000 by 4000 passes.
			if (!PhotoImageCodec.isSha256(hash) || bytes < 16 || bytes > MAX_SOURCE_BYTES
					|| width < 1 || height < 1 || width > 4096
					|| height > 4096
					|| (long) width * height > 16_000_000L)
				throw new IOException("Invalid album photograph dimensions");
			// createdAt is stored as publishedAt; description is the only field allowed to hold
			// newlines and tabs.
			return new Metadata(publicId, text(photo, "title", 120, false),
				text(photo, "author", 80, false), text(photo, "description", 500, true),
				text(photo, "createdAt", 80, false), hash, bytes, width, height);
		} catch (RuntimeException error) {
			throw new IOException("Invalid album metadata", error);
		}
	}

	/**
	 * Requires a JSON number whose text is 1 to 9 digits, so signs, decimals and exponents fail
	 * and the value fits an int, at most 999,999,999.
	 */
	private static int number(JsonObject object, String key) throws IOException {
		if (!object.has(key) || !object.get(key).isJsonPrimitive()
				|| !object.getAsJsonPrimitive(key).isNumber()
				|| !object.get(key).getAsString().matches("[0-9]{1,9}"))
			throw new IOException("Invalid numeric metadata");
		return object.get(key).getAsInt();
	}

	/**
	 * The length limit counts code points, so an accented letter or an emoji counts as one;
	 * control characters fail, except newline and tab when multiline is set.
	 */
	private static String text(JsonObject object, String key, int maximum, boolean multiline)
			throws IOException {
		if (!object.has(key) || !object.get(key).isJsonPrimitive()
				|| !object.getAsJsonPrimitive(key).isString()
				|| object.get(key).getAsString().codePointCount(0,
					object.get(key).getAsString().length()) > maximum)
			throw new IOException("Invalid text metadata");
		var value = object.get(key).getAsString();
		if (value.codePoints().anyMatch(code -> Character.isISOControl(code)
				&& (!multiline || (code != '\n' && code != '\t'))))
			throw new IOException("Invalid text metadata");
		return value;
	}

	public record Photo(String publicId, String title, String author, String description,
		String publishedAt, String originalSha256, byte[] jpeg, int width, int height,
		String contentHash) {}

	static Photo decode(Metadata metadata, byte[] original, String mime, String responseHash)
			throws IOException {
		// The length must equal the declared bytes, and the computed SHA-256, the metadata hash
		// and the response header hash must all be the same string.
		if (original.length != metadata.bytes || original.length > MAX_SOURCE_BYTES
				|| !PhotoImageCodec.sha256(original).equals(metadata.originalSha256)
				|| !metadata.originalSha256.equals(responseHash))
			throw new IOException("Photograph content hash mismatch");
		BufferedImage source;
		boolean jpeg;
		// Only the first reader found is used; its format name decides, and JPEG must arrive as
		// image/jpeg and PNG as image/png, so any other pairing fails.
		try (var stream = new MemoryCacheImageInputStream(new ByteArrayInputStream(original))) {
			var readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext())
				throw new IOException("Unsupported photograph format");
			var reader = readers.next();
			try {
				reader.setInput(stream, true, true);
				jpeg = "JPEG".equalsIgnoreCase(reader.getFormatName());
				if (!(jpeg && "image/jpeg".equals(mime))
						&& !("PNG".equalsIgnoreCase(reader.getFormatName())
						&& "image/png".equals(mime)))
					throw new IOException("Photograph format mismatch");
				// Header dimensions are compared before read(0), so a size mismatch fails without
				// decoding the pixels.
				if (reader.getWidth(0) != metadata.width
						|| reader.getHeight(0) != metadata.height)
					throw new IOException("Photograph dimensions mismatch");
				source = reader.read(0);
				if (source == null || source.getWidth() != metadata.width
						|| source.getHeight() != metadata.height)
					throw new IOException("Unable to decode photograph");
			} finally {
				reader.dispose();
			}
		}
		// Read from the raw bytes; for orientations 5 to 8, orient swaps the axes, so source may
		// no longer match the metadata width and height.
		var orientation = orientation(original, jpeg);
		if (orientation != 1)
			source = orient(source, orientation);
		int width;
		int height;
		byte[] output;
		// The original is kept only when it is a JPEG, needs no rotation, passes
		// PhotoTransferLimits.isSupportedDimensions and is at most 2 MiB; anything else is redrawn
		// at 1024 by 1024.
		if (!jpeg || orientation != 1
				|| !PhotoTransferLimits.isSupportedDimensions(metadata.width, metadata.height)
				|| original.length > 2 * 1024 * 1024) {
			width = 1024;
			height = 1024;
			var scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			var graphics = scaled.createGraphics();
			try {
				graphics.setColor(Color.WHITE);
				graphics.fillRect(0, 0, width, height);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				// Fits inside the canvas keeping the aspect ratio, centred on white: 2000 by 1000
				// gives scale 0.512 and is drawn at 1024 by 512 from y 256. Smaller images are
				// scaled up.
				var scale = Math.min((double) width / source.getWidth(),
					(double) height / source.getHeight());
				var scaledWidth = Math.max(1, (int) Math.round(source.getWidth() * scale));
				var scaledHeight = Math.max(1, (int) Math.round(source.getHeight() * scale));
				graphics.drawImage(source, (width - scaledWidth) / 2,
					(height - scaledHeight) / 2, scaledWidth, scaledHeight, null);
			} finally {
				graphics.dispose();
			}
			var pixels = scaled.getRGB(0, 0, width, height, null, 0, width);
			// Swap the red and blue channels for the encoder.
			for (var index = 0; index < pixels.length; index++) {
				var color = pixels[index];
				// For example 0xFF112233 becomes 0xFF332211; alpha and green stay in place.
				pixels[index] = (color & 0xFF00FF00) | ((color >>> 16) & 0xFF)
					| ((color & 0xFF) << 16);
			}
			output = PhotoImageCodec.encodeJpeg(pixels, width, height);
		} else {
			width = metadata.width;
			height = metadata.height;
			output = original.clone();
		}
		// Both branches are checked; contentHash is taken over the output, so it equals
		// originalSha256 only when the original was kept.
		PhotoImageCodec.validateJpeg(output);
		return new Photo(metadata.publicId, metadata.title, metadata.author,
			metadata.description, metadata.publishedAt, metadata.originalSha256,
			output, width, height, PhotoImageCodec.sha256(output));
	}

	/**
	 * Returns the EXIF orientation from 1 to 8, or 1 when none is found or the structure does not
	 * parse; only tiffOrientation throws.
	 */
	static int orientation(byte[] data, boolean jpeg) throws IOException {
		if (jpeg) {
			// Walks JPEG segments after the two-byte start marker and stops at the first byte that
			// is not 0xFF.
			for (var location = 2; location + 4 <= data.length
					&& (data[location] & 0xFF) == 0xFF;) {
				while (location < data.length && (data[location] & 0xFF) == 0xFF)
					location++;
				if (location >= data.length)
					return 1;
				var marker = data[location++] & 0xFF;
				// Start-of-scan or end-of-image: the metadata segments lie before these.
				if (marker == 0xDA || marker == 0xD9)
					return 1;
				// TEM and RST0 to RST7 carry no length field.
				if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7))
					continue;
				if (location + 2 > data.length)
					return 1;
				// The big-endian length counts its own two bytes, so the segment ends at location
				// + length.
				var length = ((data[location] & 0xFF) << 8) | (data[location + 1] & 0xFF);
				if (length < 2 || length > data.length - location)
					return 1;
				var payload = location + 2;
				// An APP1 segment starting with "Exif" and two zero bytes; TIFF data begins 6
				// bytes into the payload.
				if (marker == 0xE1 && length >= 8 && data[payload] == 'E'
						&& data[payload + 1] == 'x' && data[payload + 2] == 'i'
						&& data[payload + 3] == 'f' && data[payload + 4] == 0
						&& data[payload + 5] == 0)
					return tiffOrientation(data, payload + 6, location + length);
				location += length;
			}
			return 1;
		}
		// PNG chunks follow the 8-byte signature, each a 4-byte big-endian length, a 4-byte type,
		// the data and a 4-byte CRC, hence the 12 extra bytes; the first eXIf chunk is used.
		for (var location = 8; location + 12 <= data.length;) {
			var length = unsigned(data, location, 4, false);
			if (length > data.length - location - 12)
				break;
			if (data[location + 4] == 'e' && data[location + 5] == 'X'
					&& data[location + 6] == 'I' && data[location + 7] == 'f')
				return tiffOrientation(data, location + 8, location + 8 + (int) length);
			location += 12 + (int) length;
		}
		return 1;
	}

	/**
	 * offset is the TIFF header start and end its exclusive bound; TIFF offsets are relative to
	 * the header, and only the first directory is read.
	 */
	private static int tiffOrientation(byte[] data, int offset, int end) throws IOException {
		if (end - offset < 8)
			return 1;
		var littleEndian = data[offset] == 'I' && data[offset + 1] == 'I';
		if (!littleEndian && (data[offset] != 'M' || data[offset + 1] != 'M'))
			return 1;
		if (unsigned(data, offset + 2, 2, littleEndian) != 42)
			return 1;
		var directoryOffset = unsigned(data, offset + 4, 4, littleEndian);
		if (directoryOffset < 8 || directoryOffset > end - offset - 2)
			return 1;
		var directory = offset + (int) directoryOffset;
		var count = (int) unsigned(data, directory, 2, littleEndian);
		// More than 512 entries, or entries running past end, throw instead of returning 1.
		if (count > 512 || count * 12L > end - directory - 2)
			throw new IOException("Unsupported or truncated EXIF orientation directory");
		var orientation = 1;
		for (var index = 0; index < count; index++) {
			// Each 12-byte entry holds tag, type, count, then the value or its offset.
			var entry = directory + 2 + index * 12;
			if (unsigned(data, entry, 2, littleEndian) != 0x0112)
				continue;
			var type = (int) unsigned(data, entry + 2, 2, littleEndian);
			var values = unsigned(data, entry + 4, 4, littleEndian);
			// TIFF types 1 BYTE, 2 ASCII and 7 UNDEFINED use 1 byte, 3 SHORT 2 and 4 LONG 4; other
			// types from 1 to 12 throw, while zero counts and out-of-range types are skipped.
			if (values == 0 || type < 1 || type > 12)
				continue;
			if (type != 3 && type != 4 && type != 1 && type != 2 && type != 7)
				throw new IOException("Unsupported EXIF orientation numeric type");
			var dataSize = type == 3 ? 2 : type == 4 ? 4 : 1;
			var totalSize = values * dataSize;
			// Values of 4 bytes or fewer sit inline, converted to a header-relative offset so one
			// bounds check covers both cases; one SHORT is 2 bytes and inline.
			var valueOffset = totalSize <= 4
				? entry + 8 - offset : unsigned(data, entry + 8, 4, littleEndian);
			if (valueOffset < 8 || valueOffset > end - offset || totalSize > end - offset - valueOffset)
				throw new IOException("EXIF orientation data is outside its segment");
			if (type != 3 && type != 4)
				continue;
			var value = unsigned(data, offset + (int) valueOffset, dataSize, littleEndian);
			// Values outside 1 to 8 become 1; if the tag repeats, the last SHORT or LONG entry
			// wins.
			orientation = value >= 1 && value <= 8 ? (int) value : 1;
		}
		return orientation;
	}

	/**
	 * Reads size bytes as unsigned: bytes 0x12 0x34 give 0x1234 big-endian and 0x3412
	 * little-endian.
	 */
	private static long unsigned(byte[] data, int offset, int size, boolean littleEndian) {
		long value = 0;
		for (var index = 0; index < size; index++)
			value = (value << 8)
				| (data[offset + (littleEndian ? size - 1 - index : index)] & 0xFF);
		return value;
	}

	/**
	 * Copies each pixel to its mirrored or rotated place, keeping alpha as ARGB; orientation 6 on
	 * a 4 by 2 image sends (0,0) to (1,0) of a 2 by 4 result, a clockwise quarter-turn, while 1 or
	 * an unknown value copies unchanged.
	 */
	static BufferedImage orient(BufferedImage source, int orientation) {
		var width = source.getWidth();
		var height = source.getHeight();
		var oriented = new BufferedImage(orientation >= 5 ? height : width,
			orientation >= 5 ? width : height,
			source.getColorModel().hasAlpha()
				? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (var y = 0; y < height; y++) {
			for (var x = 0; x < width; x++) {
				var targetX = x;
				var targetY = y;
				switch (orientation) {
				case 2 -> targetX = width - 1 - x;
				case 3 -> {
					targetX = width - 1 - x;
					targetY = height - 1 - y;
				}
				case 4 -> targetY = height - 1 - y;
				case 5 -> {
					targetX = y;
					targetY = x;
				}
				case 6 -> {
					targetX = height - 1 - y;
					targetY = x;
				}
				case 7 -> {
					targetX = height - 1 - y;
					targetY = width - 1 - x;
				}
				case 8 -> {
					targetX = y;
					targetY = width - 1 - x;
				}
				default -> {}
				}
				oriented.setRGB(targetX, targetY, source.getRGB(x, y));
			}
		}
		return oriented;
	}
}
