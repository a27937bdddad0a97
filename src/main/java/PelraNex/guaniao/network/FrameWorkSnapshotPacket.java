/*
 * Sent from server to client as a snapshot of a frame workbench: block position, preview stack,
 * seed, a remaining count and a revision. The fields are encoded and decoded in the same order. On
 * the client, the snapshot is applied to the open FrameWorkbenchMenu only when its container id
 * matches.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FrameWorkSnapshotPacket(int containerId, BlockPos pos, ItemStack preview, long seed,
        int remaining, int revision) {
    public static void encode(FrameWorkSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.containerId);
        buffer.m_130064_(packet.pos);
        buffer.m_130055_(packet.preview);
        buffer.writeLong(packet.seed);
        buffer.m_130130_(packet.remaining);
        buffer.m_130130_(packet.revision);
    }

    public static FrameWorkSnapshotPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so each read lines up with the write order in
        // encode.
        return new FrameWorkSnapshotPacket(buffer.m_130242_(), buffer.m_130135_(),
                buffer.m_130267_(), buffer.readLong(), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(FrameWorkSnapshotPacket packet, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        // The nested Client class holds the only reference to the client-only Minecraft class.
        // DistExecutor runs it only on the client, so it is never called on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Client.receive(packet)));
        context.setPacketHandled(true);
    }

    private static final class Client {
        static void receive(FrameWorkSnapshotPacket packet) {
            // The local player may be null, so it is checked before its open menu is read.
            var player = Minecraft.m_91087_().f_91074_;
            if (player != null && player.f_36096_ instanceof FrameWorkbenchMenu menu
                    && menu.f_38840_ == packet.containerId) {
                menu.acceptWorkSnapshot(packet.pos, packet.preview, packet.seed,
                        packet.remaining, packet.revision);
            }
        }
    }
}
