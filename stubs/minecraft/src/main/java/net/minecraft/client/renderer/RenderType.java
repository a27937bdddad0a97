// Stand-in for Minecraft's RenderType: a named way of drawing with a texture, with only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(final String name, final ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entityCutout */
    public static RenderType m_110452_(final ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(final ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public ResourceLocation texture() { return this.texture; }

    @Override
    public String toString() { return this.name + "[" + this.texture + "]"; }
}
