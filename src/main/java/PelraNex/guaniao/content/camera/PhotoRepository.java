/*
 * Reads, writes and deletes photo files named after their id, with a .jpg ending, in
 * guaniao/photos under the server's m_129843_(LevelResource.f_78182_) path. Before any path is
 * built, an id that PhotoTransferLimits rejects is refused. Writes must pass the size limit and
 * JPEG validation before anything touches the disk.
 */
package PelraNex.guaniao.content.camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/** The server's stored photographs: one JPEG per photo id under the world's save folder. */
public final class PhotoRepository {
    private PhotoRepository() {}

    private static Path directory(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("guaniao").resolve("photos");
    }

    private static Path file(MinecraftServer server, String id) throws IOException {
        // Because this check sits here, every public method checks the id before it builds a path.
        if (!PhotoTransferLimits.isValidPhotoId(id)) throw new IOException("Invalid photograph ID");
        return directory(server).resolve(id + ".jpg");
    }

    // Checks the bytes and writes them whole: a reader never sees a partly written photo.
    public static void storeValidated(MinecraftServer server, String id, byte[] jpeg) throws IOException {
        if (jpeg.length > PhotoTransferLimits.MAX_PHOTO_BYTES) throw new IOException("Photograph too large");
        PhotoImageCodec.validateJpeg(jpeg);
        Path target = file(server, id);
        Files.createDirectories(target.getParent());
        // The temporary file sits in the target's own directory, so the atomic move stays within
        // one file system.
        Path temporary = Files.createTempFile(target.getParent(), id, ".tmp");
        try {
            Files.write(temporary, jpeg);
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // After a successful move the temporary file no longer exists, so this removes
            // something only when the write or the move failed.
            Files.deleteIfExists(temporary);
        }
    }

    public static @Nullable byte[] read(MinecraftServer server, String id) throws IOException {
        try {
            return Files.readAllBytes(file(server, id));
        } catch (NoSuchFileException e) {
            return null;
        }
    }

    public static void deletePermanently(MinecraftServer server, String id) throws IOException {
        Files.deleteIfExists(file(server, id));
    }
}
