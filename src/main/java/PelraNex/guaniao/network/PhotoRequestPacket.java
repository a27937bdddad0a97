/*
 * Lets a client fetch a stored photo. The server checks the id with PhotoTransferLimits, reads the
 * bytes from PhotoRepository on the main thread, and answers the sender with a PhotoDataPacket.
 * The reply is empty when the id is invalid, the read throws, or the read yields null.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotoTransferLimits;

import java.io.IOException;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** A client asks the server for the JPEG of a stored photo; the answer is a {@link PhotoDataPacket}. */
public record PhotoRequestPacket(String photoId) {
    public static void encode(PhotoRequestPacket message, FriendlyByteBuf buffer) {
        buffer.m_130072_(message.photoId, 36);
    }

    public static PhotoRequestPacket decode(FriendlyByteBuf buffer) {
        return new PhotoRequestPacket(buffer.m_130136_(36));
    }

    public static void handle(PhotoRequestPacket message, Supplier<NetworkEvent.Context> context) {
        var ctx = context.get();
        var sender = ctx.getSender();
        // Packets without a sending player are ignored but still marked handled; a request from a
        // player always gets a reply.
        if (sender != null) ctx.enqueueWork(() -> {
            byte[] jpeg = null;
            if (PhotoTransferLimits.isValidPhotoId(message.photoId)) {
                try {
                    jpeg = PhotoRepository.read(sender.f_8924_, message.photoId);
                } catch (IOException e) {
                    GuaniaoMod.LOGGER.warn("Could not read photograph {} ({})", message.photoId, e.getMessage());
                }
            }
            // An empty array stands for no photo, so any null result is replaced by an empty array
            // before sending.
            GuaniaoNetwork.sendToPlayer(new PhotoDataPacket(message.photoId, jpeg == null ? new byte[0] : jpeg), sender);
        });
        ctx.setPacketHandled(true);
    }
}
