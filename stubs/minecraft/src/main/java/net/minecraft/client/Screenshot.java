// Stand-in for Minecraft's Screenshot, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public final class Screenshot {
    private Screenshot() {
    }

    /** takeScreenshot: the render target's pixels as an image */
    public static NativeImage m_92279_(final RenderTarget target) {
        // The array is copied as is; vanilla reads the frame from the GPU and flips it upright.
        final NativeImage image = new NativeImage(target.f_83915_, target.f_83916_, false);
        for (int y = 0; y < target.f_83916_; y++) {
            for (int x = 0; x < target.f_83915_; x++) image.m_84988_(x, y, target.pixels[x + y * target.f_83915_]);
        }
        return image;
    }
}
