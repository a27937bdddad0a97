// Stand-in for Minecraft's InventoryMenu: the player's own menu, open whenever no other menu is; no slots are needed here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null, 0);
    }

    @Override
    public boolean m_6875_(final Player player) { return true; }

    /**
     * This stub never moves the stack, where Minecraft's shift-click moves it.
     */
    @Override
    public ItemStack m_7648_(final Player player, final int index) { return ItemStack.f_41583_; }
}
