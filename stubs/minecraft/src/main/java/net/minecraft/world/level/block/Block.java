// Stand-in for Minecraft's Block, with only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(final BlockBehaviour.Properties properties) {
        super(properties);
        final StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.create();
        this.defaultState = this.f_49792_.m_61090_();
    }

    /** box: a shape given in sixteenths of a block */
    public static VoxelShape m_49796_(final double x0, final double y0, final double z0, final double x1, final double y1, final double z1) {
        return Shapes.m_83048_(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    /** createBlockStateDefinition: the properties of this block's states */
    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return this.defaultState; }

    /** registerDefaultState */
    protected final void m_49959_(final BlockState state) { this.defaultState = state; }

    /** canSupportCenter: every block but air is a full cube here */
    public static boolean m_49863_(final LevelReader level, final BlockPos pos, final Direction face) { return !level.m_8055_(pos).m_60795_(); }

    /** getStateForPlacement */
    public BlockState m_5573_(final BlockPlaceContext context) { return this.m_49966_(); }

    /** Forge: how a piston pushing the block treats it */
    public PushReaction getPistonPushReaction(final BlockState state) { return PushReaction.NORMAL; }

    /** asItem: the item registered under this block's id, air when there is none. */
    @Override
    public Item m_5456_() {
        // Looks the item up by the block's id, unlike Minecraft, which keeps the item registered
        // for the block, so a block whose item has another id gives a different answer here.
        return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this));
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
