// Stand-in for Minecraft's WorldGenRegion: the level a chunk is generated in, with only the members this mod
// calls. The stand-in generates no chunks, so none is ever made.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class WorldGenRegion implements ServerLevelAccessor {
    /** getCenter: the chunk being generated */
    public abstract ChunkPos m_143488_();
}
