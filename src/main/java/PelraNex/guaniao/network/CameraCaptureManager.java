/*
 * Puts together a camera capture sent in chunks, checks that it is a JPEG, stores it through
 * PhotoIoService and then turns one blank film into a photograph that refers to it. receive keeps
 * at most one unfinished upload per player. Once the last byte arrives, store hands off the write,
 * and develop runs after it succeeds. Each outcome reaches the player as a translated message key.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.PhotoIndexSavedData;
import PelraNex.guaniao.content.camera.PhotoIoService;
import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotoTransferLimits;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Puts a camera capture back together, checks and stores it, then turns one blank film into that photo. */
public final class CameraCaptureManager {
    private static final String PREFIX = "message.guaniao.camera.";
    /**
     * Keyed by player UUID; a new upload starting at offset 0 discards any unfinished one from the
     * same player.
     */
    private static final Map<UUID, Upload> UPLOADS = new HashMap<>();

    private CameraCaptureManager() {}

    static void receive(ServerPlayer player, CameraCapturePacket message) {
        UUID playerId = player.m_20148_();
        Upload upload = UPLOADS.get(playerId);
        // Size, dimensions and film are all checked before the buffer is allocated, so a request
        // over 4 MiB or without blank film never reserves memory.
        if (message.offset() == 0) {
            UPLOADS.remove(playerId);
            if (message.totalBytes() <= 0 || message.totalBytes() > PhotoTransferLimits.MAX_PHOTO_BYTES
                    || !PhotoTransferLimits.isSupportedDimensions(message.width(), message.height())) {
                tell(player, "failed");
                return;
            }
            if (blankFilmSlot(player) < 0) {
                tell(player, "no_film");
                return;
            }
            upload = new Upload(message.captureId(), message.width(), message.height(), new byte[message.totalBytes()]);
            UPLOADS.put(playerId, upload);
        }
        // Chunks must arrive in order and match the upload that was started, and any mismatch
        // drops it silently. With 1000 bytes expected and 600 received, a 500-byte chunk fails
        // because only 400 remain.
        if (upload == null || !upload.captureId.equals(message.captureId()) || message.offset() != upload.received
                || message.totalBytes() != upload.jpeg.length
                || message.chunk().length > upload.jpeg.length - upload.received) {
            UPLOADS.remove(playerId);
            return;
        }
        System.arraycopy(message.chunk(), 0, upload.jpeg, upload.received, message.chunk().length);
        upload.received += message.chunk().length;
        // An exact comparison works because the check above keeps received from ever passing the
        // buffer length.
        if (upload.received == upload.jpeg.length) {
            UPLOADS.remove(playerId);
            store(player, upload);
        }
    }

    private static void store(ServerPlayer player, Upload upload) {
        try {
            PhotoImageCodec.validateJpeg(upload.jpeg);
        } catch (IOException e) {
            tell(player, "failed");
            return;
        }
        MinecraftServer server = player.f_8924_;
        String photoId = UUID.randomUUID().toString();
        // On success develop follows. On failure the player is told and only the exception's class
        // name is logged. A false return means the service did not take the job.
        boolean accepted = PhotoIoService.submitMutation(server, "camera:" + photoId, () -> {
            PhotoRepository.storeValidated(server, photoId, upload.jpeg);
            return true;
        }, stored -> develop(server, player, photoId, upload), failure -> {
            tell(player, "failed");
            GuaniaoMod.LOGGER.warn("Camera photograph storage failed ({})", failure.getClass().getSimpleName());
        });
        if (!accepted) tell(player, "busy");
    }

    private static void develop(MinecraftServer server, ServerPlayer player, String photoId, Upload upload) {
        // Film is searched for again, since the inventory can change while the write runs. If none
        // is found, or m_213877_ is true, the stored photo is deleted so that no photo is left
        // without a film.
        int slot = player.m_213877_() ? -1 : blankFilmSlot(player);
        if (slot < 0) {
            try {
                PhotoRepository.deletePermanently(server, photoId);
            } catch (IOException e) {
                GuaniaoMod.LOGGER.warn("Could not remove an undeveloped camera photograph", e);
            }
            tell(player, "no_film");
            return;
        }
        String hash = PhotoImageCodec.sha256(upload.jpeg);
        long now = System.currentTimeMillis();
        long gameTime = player.m_9236_().m_46467_();
        // Both timestamps of the record get the same wall-clock time; game time, byte count, size
        // and hash are stored alongside it.
        PhotoIndexSavedData.get(server).register(new PhotoIndexSavedData.PhotoRecord(photoId, player.m_20148_(),
                player.m_6302_(), now, now, gameTime, upload.jpeg.length, upload.width, upload.height, hash,
                PhotoIndexSavedData.PhotoStatus.ACTIVE));
        ItemStack film = new ItemStack(GuaniaoItems.FILM.get());
        PhotographData.writeReference(film, photoId, player.m_6302_(), player.m_20148_(), gameTime,
                upload.width, upload.height, hash);
        var inventory = player.m_150109_();
        // One blank film is used up; if that empties the slot the photograph takes its place,
        // otherwise it goes to the inventory through m_150079_.
        inventory.m_8020_(slot).m_41774_(1);
        if (inventory.m_8020_(slot).m_41619_()) inventory.m_6836_(slot, film);
        else inventory.m_150079_(film);
        tell(player, "saved");
    }

    /**
     * Scans the slots in order and returns the first film without an image, or -1 if there is
     * none.
     */
    private static int blankFilmSlot(ServerPlayer player) {
        var inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(GuaniaoItems.FILM.get()) && !PhotographData.hasImage(stack)) return slot;
        }
        return -1;
    }

    private static void tell(ServerPlayer player, String result) {
        // The key is PREFIX plus the outcome, for example message.guaniao.camera.saved.
        player.m_5661_(Component.m_237115_(PREFIX + result), true);
    }

    /**
     * received counts the bytes copied so far and stays between 0 and jpeg.length.
     */
    private static final class Upload {
        final UUID captureId;
        final int width;
        final int height;
        final byte[] jpeg;
        int received;

        Upload(UUID captureId, int width, int height, byte[] jpeg) {
            this.captureId = captureId;
            this.width = width;
            this.height = height;
            this.jpeg = jpeg;
        }
    }
}
