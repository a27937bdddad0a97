// Stand-in for Blaze3D's shader Uniform, with only the members this mod calls.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

public class Uniform {
    private final FloatBuffer values = FloatBuffer.allocate(16);

    /** getFloatBuffer */
    public FloatBuffer m_166761_() { return this.values; }
}
