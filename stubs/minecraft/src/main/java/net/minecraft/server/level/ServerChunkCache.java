// Stand-in for Minecraft's ServerChunkCache: every chunk of the stand-in level is loaded, with only the members
// this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final LevelChunk chunk = new LevelChunk();

    /** getChunkNow: the loaded chunk, never null here */
    @Nullable
    public LevelChunk m_7131_(final int chunkX, final int chunkZ) { return this.chunk; }
}
