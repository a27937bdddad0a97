// Stand-in for Minecraft's LevelReader, with only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;

public interface LevelReader extends BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** hasChunk */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getRawBrightness: the light at a position with the sky darkened by an amount */
    int m_45524_(BlockPos pos, int skyDarken);

    /** getWorldBorder */
    WorldBorder m_6857_();

    /** isOutsideBuildHeight */
    boolean m_151570_(BlockPos pos);
}
