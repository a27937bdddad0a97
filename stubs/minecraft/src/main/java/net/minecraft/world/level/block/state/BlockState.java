// Stand-in for Minecraft's BlockState, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(final Block block) {
        this.block = block;
    }

    /** getBlock */
    public Block m_60734_() { return this.block; }

    /** is */
    public boolean m_60713_(final Block block) { return this.block == block; }

    /** isAir */
    public boolean m_60795_() { return this.block == Blocks.f_50016_; }

    /** is, a tag */
    public boolean m_204336_(final TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(this.block)); }

    /** getFluidState: water holds a water source, every other block none */
    public FluidState m_60819_() { return this.block == Blocks.f_49990_ ? FluidState.WATER : FluidState.EMPTY; }

    /** getCollisionShape: a full cube for a block with collision, else empty */
    public VoxelShape m_60812_(final LevelReader level, final BlockPos pos) {
        return this.block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /** isFaceSturdy: every face of a full cube is sturdy */
    public boolean m_60783_(final LevelReader level, final BlockPos pos, final Direction face) { return this.block.hasCollision(); }
}
