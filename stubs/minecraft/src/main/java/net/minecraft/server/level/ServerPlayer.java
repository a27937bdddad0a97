// Stand-in for Minecraft's ServerPlayer, with only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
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

    /** The id of the next menu this player opens. */
    public int nextContainerCounter() {
        this.containerCounter = this.containerCounter % 100 + 1;
        return this.containerCounter;
    }
}
