// Stand-in for Minecraft's BlockBehaviour, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;

    protected BlockBehaviour(final Properties properties) {
        this.hasCollision = properties.hasCollision;
    }

    public boolean hasCollision() { return this.hasCollision; }
    /** getShape: a full cube unless the block says otherwise */
    public VoxelShape m_5940_(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return Shapes.m_83048_(0, 0, 0, 1, 1, 1);
    }

    /** use: what using the block with a hand does */
    public InteractionResult m_6227_(final BlockState state, final Level level, final BlockPos pos, final Player player,
            final InteractionHand hand, final BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** getRenderShape */
    public RenderShape m_7514_(final BlockState state) { return RenderShape.MODEL; }

    /** rotate */
    public BlockState m_6843_(final BlockState state, final Rotation rotation) { return state; }

    /** mirror */
    public BlockState m_6943_(final BlockState state, final Mirror mirror) { return state; }

    /** onRemove: the level replaced this block's state with another */
    public void m_6810_(final BlockState state, final Level level, final BlockPos pos, final BlockState newState, final boolean movedByPiston) {
    }

    public static class Properties {
        boolean hasCollision = true;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** noCollission */
        public Properties m_60910_() {
            // Minecraft's noCollission also sets canOcclude to false; this stub only clears
            // hasCollision.
            this.hasCollision = false;
            return this;
        }
    }
}
