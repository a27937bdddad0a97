// Stand-in for Minecraft's BlockEntity with Forge's additions, with only the members this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * getRenderBoundingBox is always this block's own cube here, where Forge's default takes the
 * block's collision bounds or an unbounded box.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    /** level */
    @Nullable protected Level f_58857_;
    private boolean remove;

    protected BlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() { return this.type; }

    /** setChanged: the level would save this block entity; nothing to do here. */
    public void m_6596_() {
    }

    /** saveAdditional */
    protected void m_183515_(final CompoundTag tag) {
    }

    /** load */
    public void m_142466_(final CompoundTag tag) {
    }

    /** getUpdateTag */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** getBlockPos */
    public BlockPos m_58899_() { return this.f_58858_; }

    /** getBlockState */
    public BlockState m_58900_() { return this.blockState; }

    /** getLevel */
    @Nullable
    public Level m_58904_() { return this.f_58857_; }

    /** setLevel */
    public void m_142339_(final Level level) { this.f_58857_ = level; }

    /** isRemoved */
    public boolean m_58901_() { return this.remove; }

    /** setRemoved */
    public void m_7651_() { this.remove = true; }

    /** Forge: called when the block entity is added to a loaded level. */
    public void onLoad() {
    }

    /** Forge: the box a renderer draws this block entity within. */
    public AABB getRenderBoundingBox() { return new AABB(this.f_58858_); }
}
