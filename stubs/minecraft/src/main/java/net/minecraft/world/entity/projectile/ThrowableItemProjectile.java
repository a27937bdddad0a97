// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile showing an item, with only the members
// this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item = ItemStack.f_41583_;

    protected ThrowableItemProjectile(final EntityType<? extends ThrowableItemProjectile> type, final Level level) {
        super(type, level);
    }

    /** setItem: keeps a copy of the stack */
    public void m_37446_(final ItemStack stack) { this.item = stack.m_41777_(); }

    /** getItem: the stack set, or the default item */
    public ItemStack m_7846_() { return this.item.m_41619_() ? new ItemStack(this.m_7881_()) : this.item; }

    /** getDefaultItem */
    protected abstract Item m_7881_();
}
