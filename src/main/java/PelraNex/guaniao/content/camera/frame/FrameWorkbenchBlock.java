/*
 * Defines a workbench block that faces one of four horizontal directions and is backed by
 * FrameWorkbenchBlockEntity. Placement, rotation and mirroring all keep FACING consistent, and the
 * facing's axis picks one of two precomputed outline shapes. Right-clicking on the server opens a
 * FrameWorkbenchMenu bound to the block entity. Only the server ticks that entity, through its
 * static serverTick. Replacing the block with a different one calls dismantle on the entity before
 * the base removal runs.
 */
package PelraNex.guaniao.content.camera.frame;

import PelraNex.guaniao.registry.GuaniaoBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public final class FrameWorkbenchBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Union of boxes in sixteenth-of-a-block units: a top slab from y 12 to 15 whose raised rim on
     * all four edges leaves a 10 by 10 recess, then an inset middle layer, a narrower core, a base
     * plate and four 3 by 3 corner legs reaching y 12.
     */
    private static final VoxelShape BODY = Shapes.m_83124_(
            Block.m_49796_(0.0D, 12.0D, 0.0D, 16.0D, 15.0D, 16.0D),
            Block.m_49796_(0.0D, 15.0D, 0.0D, 3.0D, 16.0D, 16.0D),
            Block.m_49796_(13.0D, 15.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(3.0D, 15.0D, 0.0D, 13.0D, 16.0D, 3.0D),
            Block.m_49796_(3.0D, 15.0D, 13.0D, 13.0D, 16.0D, 16.0D),
            Block.m_49796_(1.0D, 8.0D, 1.0D, 15.0D, 12.0D, 15.0D),
            Block.m_49796_(2.0D, 2.0D, 2.0D, 14.0D, 8.0D, 14.0D),
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 2.0D, 15.0D),
            Block.m_49796_(0.0D, 0.0D, 0.0D, 3.0D, 12.0D, 3.0D),
            Block.m_49796_(0.0D, 0.0D, 13.0D, 3.0D, 12.0D, 16.0D),
            Block.m_49796_(13.0D, 0.0D, 0.0D, 16.0D, 12.0D, 3.0D),
            Block.m_49796_(13.0D, 0.0D, 13.0D, 16.0D, 12.0D, 16.0D));

    /**
     * Adds two thin panels at x 1 to 2 and x 14 to 15 that run the full depth along z.
     */
    private static final VoxelShape NORTH_SOUTH_SHAPE = Shapes.m_83124_(BODY,
            Block.m_49796_(1.0D, 2.0D, 1.0D, 2.0D, 8.0D, 15.0D),
            Block.m_49796_(14.0D, 2.0D, 1.0D, 15.0D, 8.0D, 15.0D));

    /**
     * Adds the same panels turned to run along x, at z 1 to 2 and z 14 to 15.
     */
    private static final VoxelShape EAST_WEST_SHAPE = Shapes.m_83124_(BODY,
            Block.m_49796_(1.0D, 2.0D, 1.0D, 15.0D, 8.0D, 2.0D),
            Block.m_49796_(1.0D, 2.0D, 14.0D, 15.0D, 8.0D, 15.0D));

    public FrameWorkbenchBlock(Properties properties) {
        super(properties);
        // The default state faces north, so a valid state exists before placement sets FACING.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placing player's horizontal direction, so the front points back at
        // them.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only the axis matters: east and west share one outline and north and south share the
        // other, so a 180 degree turn keeps the same shape.
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? EAST_WEST_SHAPE : NORTH_SOUTH_SHAPE;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that maps the current facing and then applied
        // through the rotate method above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        // Only the server opens the screen, and the call is skipped if no
        // FrameWorkbenchBlockEntity sits at this position.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof FrameWorkbenchBlockEntity bench) {
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, ignored) -> new FrameWorkbenchMenu(id, inventory, bench),
                    Component.m_237115_("gui.guaniao.frame_workbench.title")), pos);
        }
        // Returns a side-dependent success even when no screen was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons refuse to push the bench.
        return PushReaction.BLOCK;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FrameWorkbenchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The client gets no ticker, and the server gets one only when the requested type is the
        // registered frame workbench type.
        return level.f_46443_ ? null : m_152132_(type, GuaniaoBlockEntityTypes.FRAME_WORKBENCH.get(),
                (tickLevel, pos, blockState, blockEntity) -> FrameWorkbenchBlockEntity.serverTick(
                        tickLevel, pos, blockState, blockEntity));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change within this block, such as a new facing, keeps the same block and skips
        // dismantle. dismantle must run before the base call removes the block entity.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof FrameWorkbenchBlockEntity bench) {
            bench.dismantle();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
