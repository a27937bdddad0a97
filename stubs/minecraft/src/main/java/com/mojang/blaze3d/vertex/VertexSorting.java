// Stand-in for Blaze3D's VertexSorting, with only the members this mod calls.
package com.mojang.blaze3d.vertex;

/**
 * This sorts nothing; the real interface orders a buffer's primitives for drawing.
 */
public interface VertexSorting {
    /** ORTHOGRAPHIC_Z */
    VertexSorting f_276633_ = new VertexSorting() { };
}
