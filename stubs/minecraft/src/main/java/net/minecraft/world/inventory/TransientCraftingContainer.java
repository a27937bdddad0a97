// Stand-in for Minecraft's TransientCraftingContainer: the width by height grid of a crafting menu, which a
// caller crafts in; the menu is not told of changes here.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    public TransientCraftingContainer(@Nullable final AbstractContainerMenu menu, final int width, final int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_39347_() { return this.width; }

    @Override
    public int m_39346_() { return this.height; }
}
