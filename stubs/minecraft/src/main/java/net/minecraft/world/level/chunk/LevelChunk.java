// Stand-in for Minecraft's LevelChunk: a 16x16 column view of the level's block map, with only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final int chunkX;
    private final int chunkZ;

    public LevelChunk(final Level level, final int chunkX, final int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /** getHeight: the y of the highest block of the column that the heightmap counts (leaves skipped by NO_LEAVES) */
    public int m_5885_(final Heightmap.Types type, final int x, final int z) {
        for (int y = this.level.m_151558_() - 1; y > this.level.m_141937_(); y--) {
            final BlockState state = this.level.m_8055_(new BlockPos((this.chunkX << 4) + (x & 15), y, (this.chunkZ << 4) + (z & 15)));
            if (!state.m_60795_() && (type != Heightmap.Types.MOTION_BLOCKING_NO_LEAVES || !state.m_204336_(BlockTags.f_13035_))) return y;
        }
        return this.level.m_141937_();
    }
}
