// Stand-in for Minecraft's Item, with only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class Item implements ItemLike {
    @Nullable private IClientItemExtensions clientExtensions;

    public Item(final Properties properties) {
        // As Forge does on the client: the item hands over its client extensions while it is made.
        if (FMLEnvironment.dist.isClient()) this.initializeClient(extensions -> this.clientExtensions = extensions);
    }

    /** Forge: hands over this item's client extensions, such as a custom renderer. */
    public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
    }

    @Nullable
    public IClientItemExtensions clientExtensions() { return this.clientExtensions; }

    @Override
    public Item m_5456_() { return this; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.getKey(this)); }

    public static class Properties {
    }
}
