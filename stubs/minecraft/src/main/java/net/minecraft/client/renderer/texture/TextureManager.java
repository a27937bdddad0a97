// Stand-in for Minecraft's TextureManager: the registered textures by location, with only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** register: replaces and closes a texture already there */
    public void m_118495_(final ResourceLocation location, final AbstractTexture texture) {
        final AbstractTexture previous = this.textures.put(location, texture);
        if (previous != null && previous != texture) previous.close();
    }

    /** release */
    public void m_118513_(final ResourceLocation location) {
        final AbstractTexture texture = this.textures.remove(location);
        if (texture != null) texture.close();
    }

    /** getTexture, or null where none is registered (the game would load one from the resources) */
    @Nullable
    public AbstractTexture m_118506_(final ResourceLocation location) { return this.textures.get(location); }
}
