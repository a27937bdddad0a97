// Stand-in for Minecraft's Slot: one slot of a container placed on a menu, with only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;
    /** index: the slot's place in its menu */
    public int f_40219_;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(final Container container, final int slot, final int x, final int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** mayPlace */
    public boolean m_5857_(final ItemStack stack) { return true; }

    /** mayPickup */
    public boolean m_8010_(final Player player) { return true; }

    /** getMaxStackSize */
    public int m_6641_() { return 64; }

    /** getItem */
    public ItemStack m_7993_() { return this.f_40218_.m_8020_(this.slot); }

    /** hasItem */
    public boolean m_6657_() { return !this.m_7993_().m_41619_(); }

    /** set */
    public void m_5852_(final ItemStack stack) {
        this.f_40218_.m_6836_(this.slot, stack);
        this.m_6654_();
    }

    /** setByPlayer */
    public void m_269060_(final ItemStack stack) { this.m_5852_(stack); }

    /** setChanged */
    public void m_6654_() { this.f_40218_.m_6596_(); }

    /** onTake */
    public void m_142406_(final Player player, final ItemStack stack) { this.m_6654_(); }
}
