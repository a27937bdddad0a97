package PelraNex.guaniao.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Server-side limits on photographs entering the world's photo store from outside (public album imports). */
public final class PhotoUploadManager {
    private static final int MAX_IMPORT_BYTES = 4 * 1024 * 1024;
    private static final long MAX_PENDING_BYTES = 16L * 1024 * 1024;
    private static final Map<Object, Reservation> RESERVED = new HashMap<>();
    private static long pendingBytes;

    private PhotoUploadManager() {}

    public static synchronized boolean canImport(ServerPlayer player) {
        return player.m_6084_() && !player.m_213877_();
    }

    /** Holds room for one import of {@code bytes} until {@link #releaseImport} is called with the same owner. */
    public static synchronized boolean reserveImport(ServerPlayer player, Object owner, int bytes) {
        if (!canImport(player) || bytes <= 0 || bytes > MAX_IMPORT_BYTES || RESERVED.containsKey(owner)
                || pendingBytes + bytes > MAX_PENDING_BYTES
                || RESERVED.values().stream().anyMatch(reservation -> reservation.playerId.equals(player.m_20148_()))) {
            return false;
        }
        RESERVED.put(owner, new Reservation(player.m_20148_(), bytes));
        pendingBytes += bytes;
        return true;
    }

    public static synchronized void releaseImport(Object owner) {
        Reservation reservation = RESERVED.remove(owner);
        if (reservation != null) pendingBytes -= reservation.bytes;
    }

    private record Reservation(UUID playerId, int bytes) {}
}
