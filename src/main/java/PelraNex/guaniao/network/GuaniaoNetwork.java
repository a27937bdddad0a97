/*
 * Creates the mod's single SimpleChannel and assigns packet ids to its seven packet classes. Ids
 * depend on call order, so both sides must run register for them to agree. The two send helpers
 * are the shared entry points for reaching the server or one player.
 */
package PelraNex.guaniao.network;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one network channel and every packet it carries. */
public final class GuaniaoNetwork {
    /**
     * Both version predicates accept only this exact string, so a peer announcing any other string
     * is refused on this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(GuaniaoMod.MOD_ID, "main"), () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private GuaniaoNetwork() {}

    public static void register() {
        // Ids are handed out from 0 in call order: PhotoRequestPacket gets 0 and
        // AlbumPhotoImportResultPacket gets 6. Inserting or reordering a registration shifts every
        // later id, which breaks a peer that still uses the old order.
        int id = 0;
        CHANNEL.registerMessage(id++, PhotoRequestPacket.class, PhotoRequestPacket::encode,
                PhotoRequestPacket::decode, PhotoRequestPacket::handle);
        CHANNEL.registerMessage(id++, PhotoDataPacket.class, PhotoDataPacket::encode,
                PhotoDataPacket::decode, PhotoDataPacket::handle);
        CHANNEL.registerMessage(id++, CameraCapturePacket.class, CameraCapturePacket::encode,
                CameraCapturePacket::decode, CameraCapturePacket::handle);
        CHANNEL.registerMessage(id++, CraftFramePacket.class, CraftFramePacket::encode,
                CraftFramePacket::decode, CraftFramePacket::handle);
        CHANNEL.registerMessage(id++, FrameWorkSnapshotPacket.class, FrameWorkSnapshotPacket::encode,
                FrameWorkSnapshotPacket::decode, FrameWorkSnapshotPacket::handle);
        CHANNEL.registerMessage(id++, AlbumPhotoImportRequestPacket.class, AlbumPhotoImportRequestPacket::encode,
                AlbumPhotoImportRequestPacket::decode, AlbumPhotoImportRequestPacket::handle);
        CHANNEL.registerMessage(id++, AlbumPhotoImportResultPacket.class, AlbumPhotoImportResultPacket::encode,
                AlbumPhotoImportResultPacket::decode, AlbumPhotoImportResultPacket::handle);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * PacketDistributor.PLAYER targets only the given player, whose supplier is read when the
     * packet is sent.
     */
    public static void sendToPlayer(Object message, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
