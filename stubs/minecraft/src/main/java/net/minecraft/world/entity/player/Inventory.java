// Stand-in for Minecraft's player Inventory: nine hotbar slots then 27 more, the selected hotbar slot being the main hand,
// with only the members this mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    /** player */
    public final Player f_35978_;
    /** selected */
    public int f_35977_;

    public Inventory(final Player player) {
        super(36);
        this.f_35978_ = player;
    }

    /** getFreeSlot: the first empty slot, or -1 */
    public int m_36062_() {
        for (int slot = 0; slot < this.m_6643_(); slot++) if (this.m_8020_(slot).m_41619_()) return slot;
        return -1;
    }

    /** add: puts the stack in the first free slot */
    public boolean m_36054_(final ItemStack stack) {
        final int slot = this.m_36062_();
        if (stack.m_41619_() || slot < 0) return false;
        this.m_6836_(slot, stack.m_41777_());
        stack.m_41764_(0);
        return true;
    }

    /** placeItemBackInInventory: what does not fit is dropped */
    public void m_150079_(final ItemStack stack) {
        if (!this.m_36054_(stack) && !stack.m_41619_()) this.f_35978_.m_36176_(stack, false);
    }
}
