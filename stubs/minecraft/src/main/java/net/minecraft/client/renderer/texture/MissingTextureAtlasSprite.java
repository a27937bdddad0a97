// Stand-in for Minecraft's MissingTextureAtlasSprite, with only the members this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    /** getLocation */
    public static ResourceLocation m_118071_() { return new ResourceLocation("missingno"); }
}
