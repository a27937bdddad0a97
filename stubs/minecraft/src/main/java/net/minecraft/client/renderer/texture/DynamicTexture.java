// Stand-in for Minecraft's DynamicTexture: a texture holding its pixels in memory (nothing is uploaded to a GPU).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import javax.annotation.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable private NativeImage pixels;

    public DynamicTexture(final NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels */
    @Nullable
    public NativeImage m_117991_() { return this.pixels; }

    /** setFilter: how the texture is sampled; kept by the GPU, so dropped here. */
    public void m_117960_(final boolean blur, final boolean mipmap) {
    }

    @Override
    public void close() {
        if (this.pixels != null) this.pixels.close();
        this.pixels = null;
    }
}
