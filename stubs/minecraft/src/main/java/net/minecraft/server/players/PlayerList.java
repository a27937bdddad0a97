// Stand-in for Minecraft's PlayerList: the server's players looked up by id, with only the members this mod calls.
package net.minecraft.server.players;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(final MinecraftServer server) {
        this.server = server;
    }

    /** getPlayer */
    @Nullable
    public ServerPlayer m_11259_(final UUID id) {
        return this.server.players().stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }
}
