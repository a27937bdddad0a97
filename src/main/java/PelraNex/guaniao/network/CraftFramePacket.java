/*
 * Sent from client to server to craft a frame design at an open frame workbench. On the server
 * thread the handler checks that the sender still has a FrameWorkbenchMenu with the same container
 * id, then passes the revision and design to its craft method.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public record CraftFramePacket(int containerId, int revision, @Nullable FrameDesign design) {
    public static void encode(CraftFramePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.containerId);
        buffer.m_130130_(packet.revision);
        // Container id and revision are written before this check, but the exception aborts the
        // encode, so no packet without a design is sent.
        if (packet.design == null) throw new IllegalArgumentException("A frame design is required");
        packet.design.writeTo(buffer);
    }

    public static CraftFramePacket decode(FriendlyByteBuf buffer) {
        return new CraftFramePacket(buffer.m_130242_(), buffer.m_130242_(), FrameDesign.readFrom(buffer));
    }

    public static void handle(CraftFramePacket packet, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> {
            var sender = context.getSender();
            if (sender == null) return;
            if (packet.design == null) return;
            // Matching the container id drops packets meant for a menu the player has since closed
            // or replaced with another.
            if (sender.f_36096_ instanceof FrameWorkbenchMenu menu && menu.f_38840_ == packet.containerId) {
                menu.craft(sender, packet.revision, packet.design);
            }
        });
        context.setPacketHandled(true);
    }

    @Nullable
    public FrameDesign design() {
        return design;
    }
}
