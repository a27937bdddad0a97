/*
 * Moves a photograph whose item tag still holds raw pixel ints into the photo store. The pixels
 * are encoded to JPEG and stored under a fresh UUID id. The photo is then registered in
 * PhotoIndexSavedData, and the stack's tag is rewritten as a reference to that id. migrateNow does
 * all of this at once on the caller's thread and reports success. Both entry points do nothing
 * unless the level is a ServerLevel and the stack has legacy pixels.
 */
package PelraNex.guaniao.content.camera;

import PelraNex.guaniao.GuaniaoMod;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Turns an item holding raw legacy pixels into a reference to a photo the server stores. */
public final class LegacyPhotoMigration {
    private LegacyPhotoMigration() {}

    // Encodes and stores off the server thread; the stack is rewritten on the server thread once stored.
    public static void queue(Level level, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel) || !PhotographData.hasLegacyPixels(stack)) return;
        MinecraftServer server = serverLevel.m_7654_();
        // The worker encodes the tag taken here on the calling thread, not whatever the stack's
        // tag holds when the task runs.
        CompoundTag tag = stack.m_41783_().m_6426_();
        String id = UUID.randomUUID().toString();
        // A one-slot array passes the JPEG bytes from the task to the done callback, since a
        // lambda cannot assign a local variable.
        byte[][] stored = new byte[1][];
        // The key comes from the stack's identity hash, so a second queue call for the same stack
        // while the first is pending is refused.
        PhotoIoService.submitMutation(server, "legacy:" + System.identityHashCode(stack), () -> {
            stored[0] = encode(tag);
            PhotoRepository.storeValidated(server, id, stored[0]);
            return true;
        }, done -> {
            // Checks again on the server thread: if the stack lost its legacy pixels in the
            // meantime, the stored file is deleted instead of registered.
            if (PhotographData.hasLegacyPixels(stack)) finish(server, stack, id, stored[0]);
            else deleteQuietly(server, id);
        }, failure -> GuaniaoMod.LOGGER.warn("Legacy photograph migration failed ({})", failure.getMessage()));
    }

    public static boolean migrateNow(Level level, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel) || !PhotographData.hasLegacyPixels(stack)) return false;
        MinecraftServer server = serverLevel.m_7654_();
        String id = UUID.randomUUID().toString();
        try {
            byte[] jpeg = encode(stack.m_41783_());
            // If storing throws, finish is not reached, so the stack keeps its pixels and no
            // record is written.
            PhotoRepository.storeValidated(server, id, jpeg);
            finish(server, stack, id, jpeg);
            return true;
        } catch (IOException | RuntimeException e) {
            GuaniaoMod.LOGGER.warn("Legacy photograph migration failed ({})", e.getMessage());
            return false;
        }
    }

    private static byte[] encode(CompoundTag tag) throws IOException {
        return PhotoImageCodec.encodeJpeg(tag.m_128465_(PhotographData.LEGACY_PIXELS),
                tag.m_128451_(PhotographData.WIDTH), tag.m_128451_(PhotographData.HEIGHT));
    }

    private static void finish(MinecraftServer server, ItemStack stack, String id, byte[] jpeg) {
        CompoundTag tag = stack.m_41783_();
        int width = tag.m_128451_(PhotographData.WIDTH);
        int height = tag.m_128451_(PhotographData.HEIGHT);
        String hash = PhotoImageCodec.sha256(jpeg);
        String photographer = tag.m_128461_(PhotographData.PHOTOGRAPHER);
        UUID photographerId = tag.m_128403_(PhotographData.PHOTOGRAPHER_ID)
                ? tag.m_128342_(PhotographData.PHOTOGRAPHER_ID) : null;
        long taken = tag.m_128454_(PhotographData.TAKEN);
        // Both the creation time and the touch time get the current wall-clock time, while taken
        // keeps the tag's own value.
        long now = System.currentTimeMillis();
        PhotoIndexSavedData.get(server).register(new PhotoIndexSavedData.PhotoRecord(id,
                photographerId == null ? new UUID(0L, 0L) : photographerId, photographer, now, now, taken,
                jpeg.length, width, height, hash, PhotoIndexSavedData.PhotoStatus.ACTIVE));
        PhotographData.writeReference(stack, id, photographer, photographerId, taken, width, height, hash);
    }

    private static void deleteQuietly(MinecraftServer server, String id) {
        try {
            PhotoRepository.deletePermanently(server, id);
        } catch (IOException e) {
            GuaniaoMod.LOGGER.warn("Could not delete an unused photograph ({})", e.getMessage());
        }
    }
}
