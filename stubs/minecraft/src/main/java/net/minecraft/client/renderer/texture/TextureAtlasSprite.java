// Stand-in for Minecraft's TextureAtlasSprite: a named square of an atlas (its own 0-1 uv range here),
// with only the members this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(final ResourceLocation name) {
        this.contents = new SpriteContents(name);
    }

    /** contents */
    public SpriteContents m_245424_() { return this.contents; }

    /** getU, of a 0-16 position */
    public float m_118367_(final double u) { return (float) (u / 16.0); }

    /** getV, of a 0-16 position */
    public float m_118393_(final double v) { return (float) (v / 16.0); }
}
