// Stand-in for Minecraft's MenuType: makes the client's copy of a menu, with only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(final IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Forge: the client's menu, made from the extra data the server wrote. */
    public T create(final int containerId, final Inventory inventory, final FriendlyByteBuf data) {
        return this.factory.create(containerId, inventory, data);
    }
}
