// Stand-in for Minecraft's ItemEntity: an item stack lying in the level, maybe thrown by someone and not to be picked
// up for a while; it falls until it rests on a block, and goes away when its stack is used up.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ItemEntity extends Entity {
    private ItemStack item;
    @Nullable private UUID thrower;
    private int pickupDelay;

    public ItemEntity(final Level level, final double x, final double y, final double z, final ItemStack item) {
        super(EntityType.f_20461_, level);
        this.item = item;
        this.m_6034_(x, y, z);
    }

    /** getItem */
    public ItemStack m_32055_() { return this.item; }

    /** setItem */
    public void m_32045_(final ItemStack item) { this.item = item; }

    /** setThrower */
    public void m_32052_(@Nullable final UUID thrower) { this.thrower = thrower; }

    /** setPickUpDelay */
    public void m_32010_(final int ticks) { this.pickupDelay = ticks; }

    /** hasPickUpDelay */
    public boolean m_32063_() { return this.pickupDelay > 0; }

    /** getOwner: the thrower, while it is in this level */
    @Nullable
    public Entity m_19749_() {
        if (this.thrower == null) return null;
        return this.f_19853_.entities().stream().filter(entity -> this.thrower.equals(entity.m_20148_())).findFirst().orElse(null);
    }

    /** tick: falls under gravity and comes to rest on the top of the first block below with a collision shape */
    @Override
    public void m_8119_() {
        if (!this.m_20068_()) this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        final double to = this.m_20186_() + this.m_20184_().f_82480_;
        double floor = Double.NEGATIVE_INFINITY;
        for (BlockPos pos = this.m_20183_(); floor == Double.NEGATIVE_INFINITY && pos.m_123342_() >= to - 1.0; pos = pos.m_7495_()) {
            final VoxelShape shape = this.f_19853_.m_8055_(pos).m_60812_(this.f_19853_, pos);
            if (!shape.m_83281_()) floor = pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
        }
        super.m_8119_();
        if (this.m_20186_() < floor) {
            this.m_6034_(this.m_20185_(), floor, this.m_20189_());
            this.m_20256_(this.m_20184_().m_82542_(1.0, 0.0, 1.0));
        }
        if (this.pickupDelay > 0) this.pickupDelay--;
        if (this.item.m_41619_()) this.m_146870_();
    }
}
