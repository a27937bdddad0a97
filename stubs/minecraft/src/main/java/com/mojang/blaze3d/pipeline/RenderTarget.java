// Stand-in for Mojang's RenderTarget: a frame buffer of plain pixels (ABGR, rows from the top), with only the members this mod calls.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** The frame's pixels, what the game drew; the stand-in draws nothing, a host may paint them. */
    public int[] pixels;

    public RenderTarget(final int width, final int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.pixels = new int[width * height];
    }
}
