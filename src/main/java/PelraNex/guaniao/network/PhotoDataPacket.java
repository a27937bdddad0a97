/*
 * Carries a stored photo's JPEG from the server back to a client, as the reply built by
 * PhotoRequestPacket's handler. On the client the id and bytes go to PhotoClientRepository on the
 * main thread.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.client.camera.PhotoClientRepository;
import PelraNex.guaniao.content.camera.PhotoTransferLimits;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The server's answer to a {@link PhotoRequestPacket}: the photo's JPEG, empty when the server has no such photo. */
public record PhotoDataPacket(String photoId, byte[] jpeg) {
    /**
     * This 36 must match the 36 passed in decode, or an id written by one side fails to read on
     * the other.
     */
    public static void encode(PhotoDataPacket message, FriendlyByteBuf buffer) {
        buffer.m_130072_(message.photoId, 36);
        buffer.m_130087_(message.jpeg);
    }

    public static PhotoDataPacket decode(FriendlyByteBuf buffer) {
        return new PhotoDataPacket(buffer.m_130136_(36), buffer.m_130101_(PhotoTransferLimits.MAX_PHOTO_BYTES));
    }

    public static void handle(PhotoDataPacket message, Supplier<NetworkEvent.Context> context) {
        var ctx = context.get();
        // DistExecutor runs the inner lambda only on the client dist, so elsewhere the packet is
        // just marked handled. The nested lambda keeps PhotoClientRepository from loading outside
        // the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                PhotoClientRepository.receive(message.photoId, message.jpeg)));
        ctx.setPacketHandled(true);
    }
}
