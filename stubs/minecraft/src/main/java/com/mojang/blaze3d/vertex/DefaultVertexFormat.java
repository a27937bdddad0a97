// Stand-in for Blaze3D's DefaultVertexFormat, with only the members this mod calls.
package com.mojang.blaze3d.vertex;

/**
 * These formats carry only a name, with no vertex elements.
 */
public class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    /** POSITION_COLOR_TEX_LIGHTMAP */
    public static final VertexFormat f_85820_ = new VertexFormat("position_color_tex_lightmap");
    /** POSITION_COLOR_NORMAL */
    public static final VertexFormat f_166851_ = new VertexFormat("position_color_normal");
}
