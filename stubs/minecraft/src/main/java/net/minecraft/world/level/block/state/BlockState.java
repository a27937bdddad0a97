// Stand-in for Minecraft's BlockState, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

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

    /** isSolid: every block but air is a full cube here */
    public boolean m_280296_() { return !this.m_60795_(); }

    /** is, a tag */
    public boolean m_204336_(final TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(this.block)); }
}
