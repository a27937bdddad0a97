// Stand-in for Minecraft's RenderStateShard: one named part of how a render type draws, with only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** RENDERTYPE_ENTITY_TRANSLUCENT_SHADER */
    protected static final RenderStateShard f_173066_ = new RenderStateShard("entity_translucent_shader") { };
    /** RENDERTYPE_TEXT_SHADER */
    protected static final RenderStateShard f_173086_ = new RenderStateShard("text_shader") { };
    /** RENDERTYPE_LINES_SHADER */
    protected static final RenderStateShard f_173095_ = new RenderStateShard("lines_shader") { };
    /** NO_CULL */
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull") { };
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency") { };
    /** VIEW_OFFSET_Z_LAYERING */
    protected static final RenderStateShard f_110113_ = new RenderStateShard("view_offset_z_layering") { };
    /** COLOR_WRITE */
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write") { };
    /** LIGHTMAP */
    protected static final RenderStateShard f_110152_ = new RenderStateShard("lightmap") { };
    /** OVERLAY */
    protected static final RenderStateShard f_110154_ = new RenderStateShard("overlay") { };

    protected final String f_110133_;

    protected RenderStateShard(final String name) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() { return this.f_110133_; }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * Unlike the game's texture shard, which applies the blur and mipmap flags when it binds
         * the texture, this stub keeps only the texture, ignores both flags and binds nothing.
         */
        public TextureStateShard(final ResourceLocation texture, final boolean blur, final boolean mipmap) {
            super("texture");
            this.texture = texture;
        }

        @Override
        public String toString() { return "texture[" + this.texture + "]"; }
    }

    public static class LineStateShard extends RenderStateShard {
        /**
         * The width is ignored here; the game's line shard sets the line width from it before
         * drawing.
         */
        public LineStateShard(final OptionalDouble width) {
            super("line_width");
        }
    }
}
