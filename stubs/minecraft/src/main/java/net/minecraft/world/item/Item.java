// Stand-in for Minecraft's Item, with only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(final Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item m_5456_() { return this; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.getKey(this)); }

    /** getMaxStackSize */
    public int m_41459_() { return this.maxStackSize; }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(final int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
