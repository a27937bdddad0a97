/*
 * Imports a public album photo as a photograph item for a player. request checks throttling and
 * room on the server thread and then starts a fetch on a two-thread pool. dispatch moves results
 * back to the server thread, where fetched reserves quota and builds the item. PhotoIoService then
 * stores the JPEG, and deliver registers the photo and hands over the item while the storage task
 * waits on the session's delivery future. Each session ends through finish, which stores a receipt
 * so a repeated request id gets the same answer. clear bumps generation so callbacks from older
 * sessions do nothing.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotoIndexSavedData;
import PelraNex.guaniao.content.camera.PhotoIoService;
import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.album.PublicAlbumPhotoSource;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Owns time-limited public album downloads and their import as photograph items. */
public final class AlbumPhotoImportManager {
    /**
     * Result keys sent to the client are this prefix plus a result word such as busy, full,
     * timeout or success.
     */
    private static final String PREFIX = "screen.guaniao.album.import_";
    /**
     * Every session gets a deadline 30 seconds after its request, and the fetch, storage and
     * delivery must all fit inside it.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toNanos(30);
    /**
     * Cooldown is recorded before the permission and room checks, so requests rejected as disabled
     * or full also start it.
     */
    private static final long COOLDOWN = TimeUnit.SECONDS.toNanos(10);
    private static final long RECEIPT_TTL = TimeUnit.MINUTES.toNanos(10);
    /**
     * At most one session per player UUID, and request refuses a new one while two exist, matching
     * the pool's two threads.
     */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    private static final Map<UUID, Long> NEXT_REQUEST = new HashMap<>();
    /**
     * Insertion order lets remember evict the oldest receipts first once there are more than 512.
     */
    private static final Map<RequestKey, Receipt> COMPLETED = new LinkedHashMap<>();
    private static ThreadPoolExecutor worker = createWorker();
    /**
     * Sessions capture this value when created. clear increments it, so current, expired and
     * dispatch treat older sessions as stale. It is volatile because worker threads read it.
     */
    private static volatile long generation;

    private AlbumPhotoImportManager() {}

    public static void request(ServerPlayer player, UUID requestId, UUID publicId) {
        long now = System.nanoTime();
        prune(now);
        // A retry of a request id that already finished replays the stored result instead of
        // importing again.
        var key = new RequestKey(player.m_20148_(), requestId);
        var receipt = COMPLETED.get(key);
        if (receipt != null) {
            send(player, requestId, receipt.result);
            return;
        }
        var current = ACTIVE.get(player.m_20148_());
        // A duplicate of the request still in flight is ignored, because finish will answer that
        // request id later.
        if (current != null && current.requestId.equals(requestId)) return;
        // A busy answer is not remembered, so the same request id can succeed later. Example:
        // after a request at time t the cooldown runs to t+10s, so a new id at t+4s gets busy.
        if (current != null || ACTIVE.size() >= 2 || now < NEXT_REQUEST.getOrDefault(player.m_20148_(), 0L)) {
            send(player, requestId, "busy");
            return;
        }
        NEXT_REQUEST.put(player.m_20148_(), now + COOLDOWN);
        if (!PhotoUploadManager.canImport(player)) {
            reject(player, key, "disabled", now);
            return;
        }
        if (!hasRoom(player)) {
            reject(player, key, "full", now);
            return;
        }
        var session = new Session(player.f_8924_, player.m_20148_(), requestId, publicId.toString(),
                now + TIMEOUT, generation);
        ACTIVE.put(player.m_20148_(), session);
        // clear shuts the pool down, so the first request afterwards builds a new one.
        if (worker.isShutdown()) worker = createWorker();
        try {
            // Any exception from the fetch becomes a failed result, and both outcomes go back to
            // the server thread through dispatch.
            session.fetch = worker.submit(() -> {
                try {
                    var photo = PublicAlbumPhotoSource.fetch(session.publicId);
                    dispatch(session, () -> fetched(session, photo));
                } catch (Exception e) {
                    dispatch(session, () -> finish(session, "failed"));
                }
            });
        } catch (RejectedExecutionException e) {
            // The pool's SynchronousQueue holds nothing and AbortPolicy throws when both threads
            // are busy, so the session ends at once as busy.
            finish(session, "busy");
        }
    }

    private static void fetched(Session session, PublicAlbumPhotoSource.Photo photo) {
        // Time has passed since the request, so player presence, the deadline, room, permission
        // and quota are all checked again here.
        if (!current(session) || session.cancelled) return;
        var player = session.server.m_6846_().m_11259_(session.playerId);
        if (player == null) {
            cancel(session, "failed");
            return;
        }
        if (System.nanoTime() >= session.deadline) {
            cancel(session, "timeout");
            return;
        }
        if (!hasRoom(player)) {
            finish(session, "full");
            return;
        }
        if (!PhotoUploadManager.canImport(player)) {
            finish(session, "disabled");
            return;
        }
        // The quota is reserved by JPEG byte length. The reserved flag lets release return it
        // exactly once, whichever path ends the session.
        if (!PhotoUploadManager.reserveImport(player, session, photo.jpeg().length)) {
            finish(session, "quota");
            return;
        }
        session.reserved = true;
        session.photoId = UUID.randomUUID().toString();
        var item = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        try {
            PhotographData.writeReference(item, session.photoId, photo.author(), null, player.m_9236_().m_46467_(),
                    photo.width(), photo.height(), photo.contentHash());
            PhotographData.writePublicAlbum(item, photo.publicId(), photo.title(), photo.author(),
                    photo.description(), photo.publishedAt(), photo.originalSha256());
            if (!photo.title().isEmpty()) item.m_41714_(Component.m_237113_(photo.title()));
        } catch (RuntimeException e) {
            release(session);
            finish(session, "failed");
            return;
        }
        // While storing is set, finish leaves the reservation alone, and the storage callbacks
        // release it instead.
        session.storing = true;
        // The storage task writes the file and schedules deliver, then blocks until the delivery
        // future completes or the deadline passes, and returns whether delivery happened. Its
        // finally block takes the session lock, which deliver also holds. So either delivery has
        // completed or the written file is deleted and the session marked cancelled.
        boolean accepted = PhotoIoService.submitMutation(session.server, "album-import:" + session.photoId, () -> {
            boolean written = false;
            try {
                if (expired(session)) return false;
                PhotoRepository.storeValidated(session.server, session.photoId, photo.jpeg());
                written = true;
                if (!expired(session)) dispatch(session, () -> deliver(session, photo, item));
                // This is the remaining budget. Example: storage done 22 seconds after the request
                // leaves 8 seconds for deliver.
                long wait = session.deadline - System.nanoTime();
                if (wait > 0 && !session.cancelled) {
                    try {
                        session.delivery.get(wait, TimeUnit.NANOSECONDS);
                    } catch (TimeoutException e) {
                        // Marking the session cancelled makes a deliver that runs late see it as
                        // expired and give up.
                        session.cancelled = true;
                    }
                }
                return session.delivered;
            } finally {
                synchronized (session) {
                    if (!session.delivered) {
                        session.cancelled = true;
                        if (written) PhotoRepository.deletePermanently(session.server, session.photoId);
                    }
                }
            }
        }, delivered -> {
            release(session);
            // deliver normally has already called finish, so current is false and this does
            // nothing then.
            if (current(session)) finish(session, delivered ? "success" : "timeout");
        }, failure -> {
            release(session);
            if (current(session)) {
                // A storage failure after the deadline is reported as a timeout rather than as
                // failed.
                finish(session, System.nanoTime() >= session.deadline ? "timeout" : "failed");
            }
            GuaniaoMod.LOGGER.warn("Public photograph import storage failed ({})",
                    failure.getClass().getSimpleName());
        });
        // If the storage service refuses the task, storing is cleared and the reservation returned
        // before the session ends as busy.
        if (!accepted) {
            session.storing = false;
            release(session);
            finish(session, "busy");
        }
    }

    private static void deliver(Session session, PublicAlbumPhotoSource.Photo photo, ItemStack item) {
        // Holding the session lock keeps the storage task's cleanup from running in the middle of
        // a delivery. Every exit completes the delivery future so the waiting storage task can
        // stop.
        synchronized (session) {
            if (!current(session) || expired(session)) {
                session.delivery.complete(false);
                return;
            }
            var player = session.server.m_6846_().m_11259_(session.playerId);
            if (player == null || !hasRoom(player) || !PhotoUploadManager.canImport(player)) {
                session.delivery.complete(false);
                // full is reported only when the player is online and has no room. A missing
                // player, or one no longer allowed to import, gets disabled.
                finish(session, player != null && !hasRoom(player) ? "full" : "disabled");
                return;
            }
            var index = PhotoIndexSavedData.get(session.server);
            long now = System.currentTimeMillis();
            try {
                index.register(new PhotoIndexSavedData.PhotoRecord(session.photoId, session.playerId,
                        player.m_6302_(), now, now, 0, photo.jpeg().length, photo.width(), photo.height(),
                        photo.contentHash(), PhotoIndexSavedData.PhotoStatus.ACTIVE));
                // The item goes to an empty main hand, else an empty off hand, else the inventory
                // slot index that hasRoom requires to be non-negative.
                if (player.m_21205_().m_41619_()) player.m_21008_(InteractionHand.MAIN_HAND, item);
                else if (player.m_21206_().m_41619_()) player.m_21008_(InteractionHand.OFF_HAND, item);
                else player.m_150109_().m_6836_(player.m_150109_().m_36062_(), item);
                // delivered is set before the future completes, so the storage task's result and
                // cleanup both see it.
                session.delivered = true;
                session.delivery.complete(true);
            } catch (RuntimeException e) {
                // The index entry is removed on failure; delivered stays false, so the storage
                // cleanup deletes the file.
                index.remove(session.photoId);
                session.delivery.complete(false);
                finish(session, "failed");
                return;
            }
            // The storage success callback also calls release, but the cleared reserved flag makes
            // that second call do nothing.
            release(session);
            finish(session, "success");
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        }
    }

    public static boolean hasRoom(ServerPlayer player) {
        // There is room if either hand is empty or the inventory reports a slot index of zero or
        // more.
        return player.m_21205_().m_41619_() || player.m_21206_().m_41619_()
                || player.m_150109_().m_36062_() >= 0;
    }

    public static void tick(MinecraftServer server) {
        long now = System.nanoTime();
        prune(now);
        // This loops over a copy because cancel removes sessions from ACTIVE. Only sessions of the
        // given server are timed out.
        for (var session : new ArrayList<>(ACTIVE.values())) {
            if (session.server == server && now >= session.deadline) cancel(session, "timeout");
        }
    }

    public static void disconnect(UUID playerId) {
        var session = ACTIVE.get(playerId);
        if (session != null) cancel(session, "failed");
    }

    /**
     * Unlike cancel, this sends no result and stores no receipt. It interrupts running fetches,
     * returns reservations, empties all maps and shuts the pool down.
     */
    public static void clear() {
        generation++;
        for (var session : ACTIVE.values()) {
            session.cancelled = true;
            session.delivery.complete(false);
            if (session.fetch != null) session.fetch.cancel(true);
            release(session);
        }
        ACTIVE.clear();
        COMPLETED.clear();
        NEXT_REQUEST.clear();
        worker.shutdownNow();
    }

    private static void cancel(Session session, String result) {
        // Locking the session orders this with deliver and the storage cleanup. Completing the
        // future false wakes a storage task waiting for delivery.
        synchronized (session) {
            session.cancelled = true;
            session.delivery.complete(false);
            if (session.fetch != null) session.fetch.cancel(true);
            finish(session, result);
        }
    }

    private static void finish(Session session, String result) {
        // The two-argument remove only drops this exact session, so a second finish or a stale
        // session sends nothing. Each session is answered at most once.
        if (!ACTIVE.remove(session.playerId, session)) return;
        if (!session.storing) release(session);
        remember(new RequestKey(session.playerId, session.requestId), result, System.nanoTime());
        var player = session.server.m_6846_().m_11259_(session.playerId);
        if (player != null) send(player, session.requestId, result);
    }

    private static void release(Session session) {
        if (session.reserved) {
            PhotoUploadManager.releaseImport(session);
            session.reserved = false;
        }
    }

    private static boolean current(Session session) {
        // current needs both the same generation and this session still active, while expired also
        // covers cancellation and the deadline.
        return session.generation == generation && ACTIVE.get(session.playerId) == session;
    }

    private static boolean expired(Session session) {
        return session.cancelled || session.generation != generation || System.nanoTime() >= session.deadline;
    }

    private static void dispatch(Session session, Runnable action) {
        // The generation and server state are checked again when the task runs, since clear or a
        // shutdown can happen in between.
        if (session.generation != generation || !session.server.m_130010_() || session.server.m_129918_()) return;
        try {
            session.server.m_201446_(() -> {
                if (session.server.m_18695_() && session.generation == generation
                        && session.server.m_130010_() && !session.server.m_129918_()) action.run();
            });
        } catch (RejectedExecutionException e) {
            // If the server refuses the task, the delivery future is completed so a storage task
            // does not wait until the deadline.
            session.delivery.complete(false);
        }
    }

    private static void reject(ServerPlayer player, RequestKey key, String result, long now) {
        remember(key, result, now);
        send(player, key.requestId, result);
    }

    private static void remember(RequestKey key, String result, long now) {
        COMPLETED.put(key, new Receipt(result, now));
        // Putting a key that is already present keeps its old place in the LinkedHashMap. Example:
        // the 513th distinct receipt evicts the first one inserted.
        while (COMPLETED.size() > 512) {
            COMPLETED.remove(COMPLETED.keySet().iterator().next());
        }
    }

    private static void prune(long now) {
        // Receipts older than ten minutes and cooldowns that have run out are dropped.
        COMPLETED.entrySet().removeIf(entry -> now - entry.getValue().time > RECEIPT_TTL);
        NEXT_REQUEST.entrySet().removeIf(entry -> now >= entry.getValue());
    }

    private static void send(ServerPlayer player, UUID request, String result) {
        // success is true only for the result word success. The key is, for example, the prefix
        // followed by timeout.
        GuaniaoNetwork.sendToPlayer(new AlbumPhotoImportResultPacket(request, result.equals("success"),
                PREFIX + result), player);
    }

    private static ThreadPoolExecutor createWorker() {
        // Two fixed threads with a queue that holds nothing mean a third concurrent fetch is
        // rejected rather than queued. Daemon threads do not keep the JVM alive.
        return new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, new SynchronousQueue<>(),
                runnable -> {
                    var thread = new Thread(runnable, "Guaniao-Album-Import");
                    thread.setDaemon(true);
                    return thread;
                }, new ThreadPoolExecutor.AbortPolicy());
    }

    private record RequestKey(UUID playerId, UUID requestId) {}
    private record Receipt(String result, long time) {}

    private static final class Session {
        final MinecraftServer server;
        final UUID playerId;
        final UUID requestId;
        final String publicId;
        final long deadline;
        final long generation;
        /**
         * The storage task waits on this future, and deliver, cancel, clear or dispatch complete
         * it.
         */
        final CompletableFuture<Boolean> delivery = new CompletableFuture<>();
        /**
         * cancelled and delivered are volatile because both the server thread and the storage
         * thread read and write them.
         */
        volatile boolean cancelled;
        Future<?> fetch;
        boolean reserved;
        boolean storing;
        volatile boolean delivered;
        String photoId;

        Session(MinecraftServer server, UUID playerId, UUID requestId, String publicId, long deadline,
                long generation) {
            this.server = server;
            this.playerId = playerId;
            this.requestId = requestId;
            this.publicId = publicId;
            this.deadline = deadline;
            this.generation = generation;
        }
    }
}
