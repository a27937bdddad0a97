// Stand-in for Minecraft's PlayerList: the server's players looked up by id, and its whitelist (empty), with only the
// members this mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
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

    /** isWhiteListed (SRG name guessed): the stand-in server's whitelist is empty, so nobody is on it */
    public boolean m_11294_(final GameProfile profile) { return false; }
}
