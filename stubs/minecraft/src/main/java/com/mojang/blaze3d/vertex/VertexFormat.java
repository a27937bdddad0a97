// Stand-in for Blaze3D's VertexFormat: a named vertex layout, with only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(final String name) {
        this.name = name;
    }

    @Override
    public String toString() { return this.name; }

    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
