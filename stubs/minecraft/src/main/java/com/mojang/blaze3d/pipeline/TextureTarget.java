// Stand-in for Mojang's TextureTarget, with only the members this mod calls; drawing into it needs a GL context, never had here.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(final int width, final int height, final boolean useDepth, final boolean onOsx) {
        super(width, height);
    }

    /** setClearColor */
    public void m_83931_(final float red, final float green, final float blue, final float alpha) {
    }

    /** clear */
    public void m_83954_(final boolean onOsx) {
    }

    /** bindWrite */
    public void m_83947_(final boolean setViewport) {
    }

    /** getColorTextureId */
    public int m_83975_() { return 0; }
}
