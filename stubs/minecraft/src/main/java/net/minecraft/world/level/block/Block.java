// Stand-in for Minecraft's Block, with only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState;

    public Block(final BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return this.defaultState; }

    /** registerDefaultState */
    protected final void m_49959_(final BlockState state) { this.defaultState = state; }

    /** canSupportCenter: every block but air is a full cube here */
    public static boolean m_49863_(final LevelReader level, final BlockPos pos, final Direction face) { return !level.m_8055_(pos).m_60795_(); }

    /** asItem: the item registered under this block's id, air when there is none. */
    @Override
    public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this));
    }
}
