// Stand-in for Minecraft's LocalPlayer, with only the members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class LocalPlayer extends Player {
    public LocalPlayer(final ClientLevel level, final GameProfile profile) {
        super(level, profile);
    }

    /** closeContainer: the client's copy is dropped and the server's player closes the same menu (the close packet) */
    @Override
    public void m_6915_() {
        final AbstractContainerMenu open = this.f_36096_;
        this.f_36096_ = this.f_36095_;
        final MinecraftServer server = MinecraftServer.running();
        // Minecraft also closes the inventory menu on the server; this stub does not.
        if (open == this.f_36095_ || server == null) return;
        for (final ServerPlayer player : server.players()) {
            if (player.m_20148_().equals(this.m_20148_()) && player.f_36096_.f_38840_ == open.f_38840_) player.m_6915_();
        }
    }
}
