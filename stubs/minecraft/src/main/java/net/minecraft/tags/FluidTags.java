// Stand-in for Minecraft's FluidTags, with only the tags this mod names and, as their members, the stand-in's fluids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = TagKey.vanilla(Registries.f_256808_, "water", "minecraft:water");

    private FluidTags() {
    }
}
