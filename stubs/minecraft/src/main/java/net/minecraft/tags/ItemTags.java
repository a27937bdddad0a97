// Stand-in for Minecraft's ItemTags, with Forge's create, and only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /** FISHES */
    public static final TagKey<Item> f_13156_ = TagKey.vanilla(Registries.f_256913_, "fishes", "minecraft:cod", "minecraft:salmon");

    /** TOOLS */
    public static final TagKey<Item> f_271540_ = TagKey.vanilla(Registries.f_256913_, "tools");

    private ItemTags() {
    }

    /** Forge: a tag key of the item registry. */
    public static TagKey<Item> create(final ResourceLocation location) {
        return TagKey.m_203882_(Registries.f_256913_, location);
    }
}
