/*
 * Keeps one random key per game directory in a JSON config file, creating it on first use. load
 * serializes callers with synchronized inside the process and with an exclusive lock on a sibling
 * file across processes. It then reads the existing file, or writes a new one through a temporary
 * file and a move. Every returned key passes the strict checks in read, and any failure surfaces
 * as an IOException.
 */
package PelraNex.guaniao.client.camera.album;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

final class AlbumLikeIdentity {
    private AlbumLikeIdentity() {
    }

    static Path file(Path gameDirectory) {
        return gameDirectory.resolve("config/guaniao-album-likes.json");
    }

    static synchronized String load(Path gameDirectory) throws IOException {
        Path target = file(gameDirectory);
        Files.createDirectories(target.getParent());
        Path lock = target.resolveSibling("guaniao-album-likes.lock");
        if (Files.isSymbolicLink(lock)) {
            throw new IOException("点赞记录配置不可用，请检查本地配置");
        }
        try {
            try (FileChannel channel = FileChannel.open(lock, StandardOpenOption.CREATE, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
                 FileLock ignored = channel.lock()) {
                if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                    return read(target);
                }
                byte[] random = new byte[32];
                new SecureRandom().nextBytes(random);
                // 32 random bytes give 43 unpadded characters (256 bits over 6-bit characters,
                // rounded up), which is the length read demands.
                String key = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
                // The temporary file is created beside the target so the move stays within one
                // file store.
                Path temp = Files.createTempFile(target.getParent(), "guaniao-album-likes-", ".tmp");
                try {
                    if (Files.getFileStore(temp).supportsFileAttributeView("posix")) {
                        Files.setPosixFilePermissions(temp, Set.of(
                                PosixFilePermission.OWNER_READ,
                                PosixFilePermission.OWNER_WRITE));
                    }
                    byte[] bytes = ("{\"version\":1,\"key\":\"" + key + "\"}\n").getBytes(StandardCharsets.UTF_8);
                    try (FileChannel output = FileChannel.open(temp, StandardOpenOption.WRITE)) {
                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        // write may accept only part of the buffer, hence the loop; force(true)
                        // then flushes data and metadata before the move.
                        while (buffer.hasRemaining()) {
                            output.write(buffer);
                        }
                        output.force(true);
                    }
                    try {
                        Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE);
                    } catch (AtomicMoveNotSupportedException unsupported) {
                        // Falls back to a plain move, which fails instead of overwriting if the
                        // target already exists.
                        Files.move(temp, target);
                    }
                    return read(target);
                } finally {
                    // After a successful move this does nothing; after a failure it removes the
                    // leftover temporary file.
                    Files.deleteIfExists(temp);
                }
            }
        } catch (IOException source) {
            // All failures, including validation errors from read, get one generic message with
            // the original exception as cause.
            throw new IOException("点赞记录配置不可用，请检查本地配置", source);
        }
    }

    private static String read(Path path) throws IOException {
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) || Files.size(path) > 512L) {
            throw new IOException("点赞记录配置无效");
        }
        try (InputStream input = Files.newInputStream(path, LinkOption.NOFOLLOW_LINKS)) {
            // Reading 513 bytes catches a file that grew past 512 bytes after the size check.
            byte[] bytes = input.readNBytes(513);
            if (bytes.length > 512) {
                throw new IOException("点赞记录配置无效");
            }
            try (JsonReader reader = new JsonReader(new StringReader(new String(bytes, StandardCharsets.UTF_8)))) {
                reader.setLenient(false);
                reader.beginObject();
                Set<String> names = new HashSet<>();
                String key = null;
                boolean version = false;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Duplicate, unknown or wrongly typed members all reject the file.
                    if (!names.add(name)) {
                        throw new IOException("点赞记录配置无效");
                    }
                    if (name.equals("version") && reader.peek() == JsonToken.NUMBER) {
                        // nextString yields the number's literal text, so a value written as 1.0
                        // leaves version false and the file is rejected below.
                        version = reader.nextString().equals("1");
                    } else if (name.equals("key") && reader.peek() == JsonToken.STRING) {
                        key = reader.nextString();
                    } else {
                        throw new IOException("点赞记录配置无效");
                    }
                }
                reader.endObject();
                if (!version || names.size() != 2 || reader.peek() != JsonToken.END_DOCUMENT
                        || key == null || !key.matches("[A-Za-z0-9_-]{43}")) {
                    throw new IOException("点赞记录配置无效");
                }
                byte[] decoded = Base64.getUrlDecoder().decode(key);
                // 43 characters hold 258 bits but 32 bytes use only 256, so the round trip rejects
                // a final character that sets the two spare bits.
                if (decoded.length != 32 || !Base64.getUrlEncoder().withoutPadding().encodeToString(decoded).equals(key)) {
                    throw new IOException("点赞记录配置无效");
                }
                return key;
            } catch (IllegalStateException | IllegalArgumentException source) {
                throw new IOException("点赞记录配置无效", source);
            }
        }
    }
}
