// Stand-in for Minecraft's HangingEntity: an entity hung on the face of a block, with only the members this mod calls.
// It is centred on the face of its block position toward its direction, one pixel thick; on the server it drops
// off when it no longer survives where it hangs.
package net.minecraft.world.entity.decoration;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class HangingEntity extends Entity {
    /** HANGING_ENTITY */
    public static final Predicate<Entity> f_31697_ = entity -> entity instanceof HangingEntity;
    /** pos: the block the entity hangs in */
    protected BlockPos f_31698_;
    /** direction: the way its face looks */
    protected Direction f_31699_ = Direction.SOUTH;

    protected HangingEntity(final EntityType<? extends HangingEntity> type, final Level level) {
        super(type, level);
    }

    protected HangingEntity(final EntityType<? extends HangingEntity> type, final Level level, final BlockPos pos) {
        this(type, level);
        this.f_31698_ = pos;
    }

    /** getPos */
    public BlockPos m_31748_() { return this.f_31698_; }

    /** setDirection */
    protected void m_6022_(final Direction direction) {
        this.f_31699_ = direction;
        this.m_146922_(direction.m_122416_() * 90);
        this.m_7087_();
    }

    /** recalculateBoundingBox, for a face on a wall: an even size sits on a block edge */
    protected void m_7087_() {
        if (this.f_31698_ == null || this.f_31699_ == null) return;
        final Direction side = this.f_31699_.m_122428_();
        final double across = this.m_7076_() % 32 == 0 ? 0.5 : 0.0;
        final double up = this.m_7068_() % 32 == 0 ? 0.5 : 0.0;
        final double out = 0.5 - 1.0 / 32.0;
        final double x = this.f_31698_.m_123341_() + 0.5 - this.f_31699_.m_122429_() * out + side.m_122429_() * across;
        final double y = this.f_31698_.m_123342_() + 0.5 + up;
        final double z = this.f_31698_.m_123343_() + 0.5 - this.f_31699_.m_122431_() * out + side.m_122431_() * across;
        this.m_20343_(x, y, z);
        final double halfWidth = this.m_7076_() / 32.0, halfHeight = this.m_7068_() / 32.0, halfDepth = 1.0 / 32.0;
        final double dx = this.f_31699_.m_122434_() == Direction.Axis.X ? halfDepth : halfWidth;
        final double dz = this.f_31699_.m_122434_() == Direction.Axis.Z ? halfDepth : halfWidth;
        this.m_20011_(new AABB(x - dx, y - halfHeight, z - dz, x + dx, y + halfHeight, z + dz));
    }

    /** setPos: hangs in the block at that position */
    @Override
    public void m_6034_(final double x, final double y, final double z) {
        this.f_31698_ = BlockPos.m_274561_(x, y, z);
        this.m_7087_();
    }

    /** getWidth, in pixels */
    public abstract int m_7076_();

    /** getHeight, in pixels */
    public abstract int m_7068_();

    /** survives */
    public boolean m_7088_() { return true; }

    /** dropItem */
    public abstract void m_5553_(@Nullable Entity breaker);

    /** playPlacementSound */
    public abstract void m_7084_();

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.f_19853_.f_46443_ && !this.m_213877_() && !this.m_7088_()) {
            this.m_146870_();
            this.m_5553_(null);
        }
    }
}
