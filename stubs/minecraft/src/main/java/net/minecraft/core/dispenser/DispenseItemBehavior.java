// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with one kind of item, with only the
// members this mod calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** dispense: returns what stays in the slot */
    ItemStack m_6115_(BlockSource source, ItemStack stack);
}
