// Stand-in for Minecraft's ServerChunkCache: every chunk of the flat level is loaded; with only the members this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(final ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow */
    @Nullable
    public LevelChunk m_7131_(final int chunkX, final int chunkZ) { return new LevelChunk(this.level, chunkX, chunkZ); }
}
