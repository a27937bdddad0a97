/*
 * Tracks at most one outstanding photo-import request to the server and hands its outcome to a
 * callback supplied by the caller. request stores the pending entry and sends the packet, and
 * receive matches the reply by request id. tick turns an expired entry into a timeout result
 * through receive, while logout discards the entry without calling back.
 */
package PelraNex.guaniao.client.camera.album;

import PelraNex.guaniao.content.camera.PhotoTransferLimits;
import PelraNex.guaniao.network.AlbumPhotoImportRequestPacket;
import PelraNex.guaniao.network.GuaniaoNetwork;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class AlbumPhotoImportClient {
    private static final String PREFIX = "screen.guaniao.album.import_";
    private static final Set<String> RESULTS = Set.of(
            "success", "full", "failed", "busy", "timeout", "disabled", "quota");
    /**
     * Non-null while a request awaits its reply; cleared before the callback runs.
     */
    private static Pending pending;

    private AlbumPhotoImportClient() {
    }

    public static boolean request(String publicId, Consumer<Result> callback) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.m_18695_() || minecraft.f_91074_ == null || minecraft.m_91403_() == null
                || callback == null || pending != null || !PhotoTransferLimits.isValidPhotoId(publicId)) {
            return false;
        }
        UUID id = UUID.randomUUID();
        // Stored before sending so a reply that arrives at once still finds it; the deadline is 32
        // seconds ahead.
        pending = new Pending(id, System.nanoTime() + TimeUnit.SECONDS.toNanos(32L), callback);
        try {
            GuaniaoNetwork.sendToServer(new AlbumPhotoImportRequestPacket(id, UUID.fromString(publicId)));
            return true;
        } catch (RuntimeException failure) {
            // A failed send clears the entry so that later requests are not blocked.
            pending = null;
            return false;
        }
    }

    public static void receive(UUID requestId, boolean success, String messageKey) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.m_18695_()) {
            // Replies handled while m_18695_ is false are re-queued with execute, so the checks
            // and the callback run where it holds.
            minecraft.execute(() -> receive(requestId, success, messageKey));
            return;
        }
        // Replies carrying an older or unknown request id are dropped.
        if (pending == null || !pending.id.equals(requestId)) {
            return;
        }
        Pending current = pending;
        pending = null;
        // Unknown keys collapse to failed: import_quota stays quota, while other.key or import_xyz
        // become import_failed. Success needs both the flag and the success suffix, so true with
        // import_full reports failure.
        String suffix = messageKey.startsWith(PREFIX) ? messageKey.substring(PREFIX.length()) : "failed";
        if (!RESULTS.contains(suffix)) {
            suffix = "failed";
        }
        current.callback.accept(new Result(success && suffix.equals("success"), PREFIX + suffix));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && pending != null && System.nanoTime() >= pending.deadline) {
            receive(pending.id, false, PREFIX + "timeout");
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        pending = null;
    }

    private record Pending(UUID id, long deadline, Consumer<Result> callback) {
    }

    public record Result(boolean success, String messageKey) {
    }
}
