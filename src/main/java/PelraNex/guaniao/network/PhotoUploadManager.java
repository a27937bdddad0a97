/*
 * Gates imports of outside photos in three steps. canImport applies the config's permission
 * switches. reserveImport adds size and quota checks, then records a byte reservation keyed by an
 * owner object. releaseImport frees that reservation. A caller that got true from reserveImport
 * must later call releaseImport with the same owner; otherwise its bytes stay in pendingBytes and
 * that player is refused from then on. Every public method synchronizes on the class, so each
 * check-and-update of the shared map and counter happens as one step.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdGlobalConfig;
import PelraNex.guaniao.content.camera.PhotoIndexSavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Server-side limits on photographs entering the world's photo store from outside (public album imports). */
public final class PhotoUploadManager {
    /**
     * Cap on a single import: 4 MiB, or 4194304 bytes.
     */
    private static final int MAX_IMPORT_BYTES = 4 * 1024 * 1024;
    /**
     * Cap on all outstanding reservations together, 16 MiB. pendingBytes stays equal to the sum of
     * the bytes held in RESERVED.
     */
    private static final long MAX_PENDING_BYTES = 16L * 1024 * 1024;
    private static final long MIB = 1024L * 1024;
    private static final Map<Object, Reservation> RESERVED = new HashMap<>();
    private static long pendingBytes;

    private PhotoUploadManager() {}

    public static synchronized boolean canImport(ServerPlayer player) {
        BirdGlobalConfig config = BirdConfigManager.get();
        // The operator-only and whitelist switches each add their check only when set; with both
        // off, any player passing the first two checks may import while uploads are enabled.
        return player.m_6084_() && !player.m_213877_() && config.photoUploadsEnabled
                && (!config.photoUploadsOperatorOnly || player.m_20310_(2))
                && (!config.photoUploadsWhitelistedOnly || player.f_8924_.m_6846_().m_11294_(player.m_36316_()));
    }

    /** Holds room for one import of {@code bytes} until {@link #releaseImport} is called with the same owner. */
    public static synchronized boolean reserveImport(ServerPlayer player, Object owner, int bytes) {
        // Any one failing check rejects the request. With 14 MiB pending, a 3 MiB request fails
        // because 17 MiB exceeds 16 MiB. A player who already holds a reservation under another
        // owner is refused until it is released.
        if (!canImport(player) || bytes <= 0 || bytes > MAX_IMPORT_BYTES || RESERVED.containsKey(owner)
                || pendingBytes + bytes > MAX_PENDING_BYTES || !withinQuota(player, bytes)
                || RESERVED.values().stream().anyMatch(reservation -> reservation.playerId.equals(player.m_20148_()))) {
            return false;
        }
        RESERVED.put(owner, new Reservation(player.m_20148_(), bytes));
        pendingBytes += bytes;
        return true;
    }

    /** Whether the player's and the world's active photos, with {@code bytes} more, stay within their quotas. */
    private static boolean withinQuota(ServerPlayer player, int bytes) {
        BirdGlobalConfig config = BirdConfigManager.get();
        int photos = 0, worldPhotos = 0;
        // Both byte totals start at the incoming size while the counts start at zero, so "photos <
        // max" leaves room for the new photo. With maxPhotosPerPlayer 10, nine active photos pass
        // and ten fail. A 32 MiB limit with 30 MiB stored rejects a 3 MiB import.
        long stored = bytes, worldStored = bytes;
        for (PhotoIndexSavedData.PhotoRecord record : PhotoIndexSavedData.get(player.f_8924_).records()) {
            // Records that are not ACTIVE count toward neither the player's totals nor the
            // world's.
            if (record.status() != PhotoIndexSavedData.PhotoStatus.ACTIVE) continue;
            worldPhotos++;
            worldStored += record.bytes();
            if (record.owner().equals(player.m_20148_())) {
                photos++;
                stored += record.bytes();
            }
        }
        return photos < config.maxPhotosPerPlayer && stored <= config.maxPhotoStorageMiBPerPlayer * MIB
                && worldPhotos < config.maxPhotosPerWorld && worldStored <= config.maxPhotoStorageMiBPerWorld * MIB;
    }

    public static synchronized void releaseImport(Object owner) {
        Reservation reservation = RESERVED.remove(owner);
        // An owner that is unknown or already released changes nothing.
        if (reservation != null) pendingBytes -= reservation.bytes;
    }

    private record Reservation(UUID playerId, int bytes) {}
}
