// Stand-in for Blaze3D's BufferBuilder: counts the vertices drawn into it (no GL), with only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public BufferBuilder(final int capacity) {
    }

    @Override
    public void m_5752_() { this.vertices++; }

    /** The vertices ended since the last clear. */
    public int vertices() { return this.vertices; }

    /** clear */
    public void m_85730_() { this.vertices = 0; }
}
