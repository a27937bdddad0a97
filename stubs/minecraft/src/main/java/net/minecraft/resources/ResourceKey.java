// Stand-in for Minecraft's ResourceKey, with only the members this mod calls: the key of a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation f_135768_) {
    /** createRegistryKey */
    public static <T> ResourceKey<T> m_135788_(final ResourceLocation location) { return new ResourceKey<>(location); }

    /** location */
    public ResourceLocation m_135782_() { return this.f_135768_; }
}
