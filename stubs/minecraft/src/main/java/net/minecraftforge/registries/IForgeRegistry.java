// Stand-in for Forge's IForgeRegistry, with only the members this mod and the host call.
package net.minecraftforge.registries;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    boolean containsKey(ResourceLocation id);

    @Nullable V getValue(ResourceLocation id);

    @Nullable ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();
}
