// Stand-in for Minecraft's ServerPlayer, with only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(final MinecraftServer server, final ServerLevel level, final GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }
}
