/*
 * Turns the game's pixel arrays into JPEG bytes and checks that stored bytes decode as a JPEG of a
 * supported size. It also gives SHA-256 hashes as lowercase hex. isSha256 accepts only that
 * 64-character lowercase form, which is what sha256 produces.
 */
package PelraNex.guaniao.content.camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.jetbrains.annotations.Nullable;

/** JPEG encoding, validation and content hashes of stored photos. */
public final class PhotoImageCodec {
    private static final float QUALITY = 0.92F;

    private PhotoImageCodec() {}

    public static boolean isSha256(@Nullable String hash) {
        return hash != null && hash.matches("[0-9a-f]{64}");
    }

    public static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this exception is not
            // expected in practice.
            throw new IllegalStateException(e);
        }
    }

    // Pixels are ABGR, as the game's images hold them.
    public static byte[] encodeJpeg(int[] pixels, int width, int height) throws IOException {
        // For example, a 4 by 3 photo needs exactly 12 ints.
        if (width <= 0 || height <= 0 || pixels.length != width * height) {
            throw new IOException("Photograph pixels do not match its size");
        }
        var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        var rgb = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Keeps green and swaps the lowest and third bytes. An ABGR value of 0xFF112233
            // becomes 0x332211, and alpha is dropped.
            rgb[i] = (color & 0x00FF00) | ((color >>> 16) & 0xFF) | ((color & 0xFF) << 16);
        }
        image.setRGB(0, 0, width, height, rgb, 0, width);
        // Takes the first JPEG writer ImageIO offers; next() throws if none is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        var output = new ByteArrayOutputStream();
        try (var stream = new MemoryCacheImageOutputStream(output)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(QUALITY);
            writer.setOutput(stream);
            // No stream or image metadata is written, only the pixels at the set quality.
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
        return output.toByteArray();
    }

    public static void validateJpeg(byte[] data) throws IOException {
        // A quick check of the FF D8 start-of-image marker comes before any decoding.
        if (data == null || data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
            throw new IOException("Not a JPEG photograph");
        }
        try (var stream = new MemoryCacheImageInputStream(new ByteArrayInputStream(data))) {
            var readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) throw new IOException("Not a JPEG photograph");
            ImageReader reader = readers.next();
            try {
                reader.setInput(stream, true, true);
                if (!"JPEG".equalsIgnoreCase(reader.getFormatName())) throw new IOException("Not a JPEG photograph");
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                // The size is read from the header and checked before the full decode, so an
                // unsupported size is refused without decoding the pixels.
                if (!PhotoTransferLimits.isSupportedDimensions(width, height)) {
                    throw new IOException("Unsupported photograph size " + width + "x" + height);
                }
                BufferedImage image = reader.read(0);
                if (image == null || image.getWidth() != width || image.getHeight() != height) {
                    throw new IOException("Unable to decode photograph");
                }
            } catch (RuntimeException e) {
                throw new IOException("Unable to decode photograph", e);
            } finally {
                reader.dispose();
            }
        }
    }
}
