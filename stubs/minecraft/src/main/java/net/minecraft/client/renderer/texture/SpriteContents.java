// Stand-in for Minecraft's SpriteContents, with only the members this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;

    SpriteContents(final ResourceLocation name) {
        this.name = name;
    }

    /** name */
    public ResourceLocation m_246162_() { return this.name; }
}
