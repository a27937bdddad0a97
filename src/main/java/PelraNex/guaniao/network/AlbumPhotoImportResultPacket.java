/*
 * Sent from server to client with an import's result: the request id, a success flag and a message
 * key. The client handler passes them to AlbumPhotoImportClient.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.client.camera.album.AlbumPhotoImportClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record AlbumPhotoImportResultPacket(UUID requestId, boolean success, String messageKey) {
    public static void encode(AlbumPhotoImportResultPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.requestId);
        buffer.writeBoolean(message.success);
        // The key is limited to 96 characters on both write and read; the keys the import manager
        // builds, prefix plus a short word, fit well within that.
        buffer.m_130072_(message.messageKey, 96);
    }

    public static AlbumPhotoImportResultPacket decode(FriendlyByteBuf buffer) {
        return new AlbumPhotoImportResultPacket(buffer.m_130259_(), buffer.readBoolean(),
                buffer.m_130136_(96));
    }

    public static void handle(AlbumPhotoImportResultPacket message, Supplier<NetworkEvent.Context> context) {
        var ctx = context.get();
        // DistExecutor runs the client call only on the client side, so the client-only
        // AlbumPhotoImportClient is not called on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                AlbumPhotoImportClient.receive(message.requestId, message.success, message.messageKey)));
        ctx.setPacketHandled(true);
    }
}
