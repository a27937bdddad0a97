// Stand-in for Minecraft's ServerPlayer, with only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private int containerCounter;

    public ServerPlayer(final MinecraftServer server, final ServerLevel level, final GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** tick: the open menu sends its changes, or closes when it is no longer valid. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.f_36096_.m_6875_(this)) this.m_6915_();
        this.f_36096_.m_38946_();
    }

    /** closeContainer: the server's menu closes, and the client playing this player closes its screen over its copy */
    @Override
    public void m_6915_() {
        final boolean open = this.f_36096_ != this.f_36095_;
        super.m_6915_();
        final Minecraft client = Minecraft.m_91087_();
        if (!open || client == null || client.f_91074_ == null || !client.f_91074_.m_20148_().equals(this.m_20148_())
                || client.f_91074_.f_36096_ == client.f_91074_.f_36095_) return;
        client.f_91074_.f_36096_ = client.f_91074_.f_36095_;
        client.m_91152_(null);
    }

    /** The id of the next menu this player opens. */
    public int nextContainerCounter() {
        this.containerCounter = this.containerCounter % 100 + 1;
        return this.containerCounter;
    }
}
