package PelraNex.guaniao.network;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Times out public album imports on the server tick and drops them when their player leaves or the server stops. */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class AlbumPhotoImportEvents {
    private AlbumPhotoImportEvents() {}

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) AlbumPhotoImportManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        AlbumPhotoImportManager.disconnect(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        AlbumPhotoImportManager.clear();
    }
}
