// Stand-in for Minecraft's BakedQuad, with only the members this mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BakedQuad {
    private final TextureAtlasSprite sprite;
    private final int tintIndex;

    public BakedQuad(final TextureAtlasSprite sprite, final int tintIndex) {
        this.sprite = sprite;
        this.tintIndex = tintIndex;
    }

    /** isTinted */
    public boolean m_111304_() { return this.tintIndex != -1; }

    /** getSprite */
    public TextureAtlasSprite m_173410_() { return this.sprite; }
}
