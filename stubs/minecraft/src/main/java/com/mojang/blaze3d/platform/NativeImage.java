// Stand-in for Mojang's NativeImage: plain ABGR pixels in memory, read through ImageIO, with only the members this mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(final int width, final int height, final boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: a PNG or JPEG image */
    public static NativeImage m_85058_(final InputStream input) throws IOException {
        final BufferedImage source = ImageIO.read(input);
        if (source == null) throw new IOException("Not an image");
        final NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                final int argb = source.getRGB(x, y);
                image.m_84988_(x, y, argb & 0xFF00FF00 | (argb >>> 16 & 0xFF) | (argb & 0xFF) << 16);
            }
        }
        return image;
    }

    /** getWidth */
    public int m_84982_() { return this.width; }

    /** getHeight */
    public int m_85084_() { return this.height; }

    /** getPixelRGBA: the pixel as ABGR */
    public int m_84985_(final int x, final int y) { return this.pixels[x + y * this.width]; }

    /** setPixelRGBA: the pixel as ABGR */
    public void m_84988_(final int x, final int y, final int abgr) { this.pixels[x + y * this.width] = abgr; }

    /** downloadTexture: reads the bound GL texture back; no texture is ever bound here, the pixels stay as they are. */
    public void m_85045_(final int level, final boolean opaque) {
    }

    /** flipY */
    public void m_85122_() {
        final int[] flipped = new int[this.pixels.length];
        for (int y = 0; y < this.height; y++) System.arraycopy(this.pixels, y * this.width, flipped, (this.height - 1 - y) * this.width, this.width);
        this.pixels = flipped;
    }

    @Override
    public void close() { this.pixels = new int[0]; }
}
