// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose matching is code, not a pattern, with only the
// members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(final ResourceLocation id, final CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public ResourceLocation m_6423_() { return this.id; }

    @Override
    public CraftingBookCategory m_245232_() { return this.category; }
}
