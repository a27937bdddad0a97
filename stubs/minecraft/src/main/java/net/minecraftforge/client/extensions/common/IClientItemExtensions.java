// Stand-in for Forge's IClientItemExtensions, with only the members this mod and the host call.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions an item handed over in initializeClient, or DEFAULT. */
    static IClientItemExtensions of(final Item item) {
        return item.clientExtensions() != null ? item.clientExtensions() : DEFAULT;
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return new BlockEntityWithoutLevelRenderer();
    }
}
