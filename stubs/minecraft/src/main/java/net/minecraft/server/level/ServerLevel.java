// Stand-in for Minecraft's ServerLevel, with only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(final MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer server() { return this.server; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return this.chunkSource; }
}
