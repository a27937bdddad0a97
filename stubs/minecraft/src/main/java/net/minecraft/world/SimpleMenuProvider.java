// Stand-in for Minecraft's SimpleMenuProvider, with only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor menuConstructor;
    private final Component title;

    public SimpleMenuProvider(final MenuConstructor menuConstructor, final Component title) {
        this.menuConstructor = menuConstructor;
        this.title = title;
    }

    @Override
    public Component m_5446_() { return this.title; }

    @Override
    public AbstractContainerMenu m_7208_(final int containerId, final Inventory inventory, final Player player) {
        return this.menuConstructor.m_7208_(containerId, inventory, player);
    }
}
