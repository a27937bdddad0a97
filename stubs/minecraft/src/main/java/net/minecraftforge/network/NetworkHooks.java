// Stand-in for Forge's NetworkHooks: opens a menu on the server and its copy on the client, with only the members this mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class NetworkHooks {
    /** Opens the provider's menu with the position as its extra data. */
    public static void openScreen(final ServerPlayer player, final MenuProvider provider, final BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    /**
     * Closes what the player had open, makes the server's menu and, when the running client plays this player, the client's
     * copy from the menu type and the extra data; the server's menu sends that copy every slot, then its changes, and the client opens
     * the screen bound to the menu type over its copy.
     */
    public static void openScreen(final ServerPlayer player, final MenuProvider provider, final Consumer<FriendlyByteBuf> extraData) {
        player.m_6915_();
        final int containerId = player.nextContainerCounter();
        final AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) return;
        final FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(data);
        final Minecraft client = Minecraft.m_91087_();
        final Player clientPlayer = client == null ? null : client.f_91074_;
        if (clientPlayer != null && clientPlayer.m_20148_().equals(player.m_20148_())) {
            clientPlayer.m_6915_();
            clientPlayer.f_36096_ = menu.m_6772_().create(containerId, clientPlayer.m_150109_(), data);
            menu.setSynchronizer(new AbstractContainerMenu.Synchronizer() {
                @Override
                public void slotChanged(final AbstractContainerMenu changed, final int slot, final ItemStack stack) {
                    if (clientPlayer.f_36096_.f_38840_ == changed.f_38840_) clientPlayer.f_36096_.f_38839_.get(slot).m_5852_(stack);
                }

                @Override
                public void dataChanged(final AbstractContainerMenu changed, final int id, final int value) {
                    if (clientPlayer.f_36096_.f_38840_ == changed.f_38840_) clientPlayer.f_36096_.m_7511_(id, value);
                }
            });
        }
        player.f_36096_ = menu;
        menu.m_38946_();
        if (clientPlayer != null && clientPlayer.m_20148_().equals(player.m_20148_())) MenuScreens.open(clientPlayer.f_36096_, client, provider.m_5446_());
    }
}
