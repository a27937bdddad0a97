/*
 * Sent from client to server with a client-chosen request id and the public album photo id. The
 * two UUIDs are written and read in the same order, and the handler starts an import for the
 * sending player.
 */
package PelraNex.guaniao.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record AlbumPhotoImportRequestPacket(UUID requestId, UUID publicId) {
    public static void encode(AlbumPhotoImportRequestPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.requestId);
        buffer.m_130077_(message.publicId);
    }

    public static AlbumPhotoImportRequestPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first UUID read becomes requestId,
        // matching encode.
        return new AlbumPhotoImportRequestPacket(buffer.m_130259_(), buffer.m_130259_());
    }

    public static void handle(AlbumPhotoImportRequestPacket message, Supplier<NetworkEvent.Context> context) {
        var ctx = context.get();
        var sender = ctx.getSender();
        // The import manager's state is shared with the server tick, so run on the server thread
        if (sender != null) ctx.enqueueWork(() -> AlbumPhotoImportManager.request(sender, message.requestId, message.publicId));
        ctx.setPacketHandled(true);
    }
}
