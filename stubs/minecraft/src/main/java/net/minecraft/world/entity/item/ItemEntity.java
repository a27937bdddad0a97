// Stand-in for Minecraft's ItemEntity: an item stack lying in the level, maybe thrown by someone and not to be picked
// up for a while; it goes away when its stack is used up.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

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

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.pickupDelay > 0) this.pickupDelay--;
        if (this.item.m_41619_()) this.m_146870_();
    }
}
