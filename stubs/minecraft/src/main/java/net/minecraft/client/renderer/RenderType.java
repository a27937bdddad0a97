// Stand-in for Minecraft's RenderType: a named way of drawing, with a texture or a list of state shards,
// with only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> NAMED = new ConcurrentHashMap<>();
    @Nullable private final ResourceLocation texture;
    private final int bufferSize;
    private String state = "";

    /**
     * Format, mode, crumbling, sorting and both state runnables are dropped, so drawing with this
     * type sets up and clears nothing; the game's render type keeps them and runs the setup and
     * clear steps around each draw.
     */
    protected RenderType(final String name, final VertexFormat format, final VertexFormat.Mode mode, final int bufferSize,
            final boolean affectsCrumbling, final boolean sortOnUpload, final Runnable setupState, final Runnable clearState) {
        super(name);
        this.texture = null;
        this.bufferSize = bufferSize;
    }

    private RenderType(final String name, @Nullable final ResourceLocation texture) {
        super(name);
        this.texture = texture;
        // Every named or textured type reports a buffer size of 256, whereas the game gives its
        // types their own sizes.
        this.bufferSize = 256;
    }

    /** create: a render type made of the composite state's shards */
    public static RenderType m_173215_(final String name, final VertexFormat format, final VertexFormat.Mode mode, final int bufferSize,
            final boolean affectsCrumbling, final boolean sortOnUpload, final CompositeState state) {
        // A plain render type with no-op setup and clear is returned, not the game's composite
        // type whose setup runs each shard's own; the shards survive only as text for toString.
        final RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
        type.state = state.shards.toString();
        return type;
    }

    private static RenderType textured(final String name, final ResourceLocation texture) {
        return NAMED.computeIfAbsent(name + "[" + texture + "]", key -> new RenderType(name, texture));
    }

    private static RenderType named(final String name) {
        return NAMED.computeIfAbsent(name, key -> new RenderType(key, null));
    }

    /** entityCutout */
    public static RenderType m_110452_(final ResourceLocation texture) { return textured("entity_cutout", texture); }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(final ResourceLocation texture) { return textured("entity_cutout_no_cull", texture); }

    /** entityTranslucentCull */
    public static RenderType m_110473_(final ResourceLocation texture) { return textured("entity_translucent_cull", texture); }

    /** text */
    public static RenderType m_110497_(final ResourceLocation texture) { return textured("text", texture); }

    /** translucent */
    public static RenderType m_110466_() { return named("translucent"); }

    /** armorGlint */
    public static RenderType m_110481_() { return named("armor_glint"); }

    /** armorEntityGlint */
    public static RenderType m_110484_() { return named("armor_entity_glint"); }

    /** glintTranslucent */
    public static RenderType m_110487_() { return named("glint_translucent"); }

    /** glint */
    public static RenderType m_110490_() { return named("glint"); }

    /** glintDirect */
    public static RenderType m_110493_() { return named("glint_direct"); }

    /** entityGlint */
    public static RenderType m_110496_() { return named("entity_glint"); }

    /** entityGlintDirect */
    public static RenderType m_110499_() { return named("entity_glint_direct"); }

    /** bufferSize */
    public int m_110507_() { return this.bufferSize; }

    @Nullable
    /** outline */
    public static RenderType m_110491_(final ResourceLocation texture) { return textured("outline", texture); }

    public ResourceLocation texture() { return this.texture; }

    @Override
    public String toString() { return this.f_110133_ + (this.texture != null ? "[" + this.texture + "]" : this.state); }

    /** The shards a created render type draws with. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(final List<RenderStateShard> shards) {
            this.shards = shards;
        }

        /** builder */
        public static Builder m_110628_() { return new Builder(); }

        /**
         * Each setter appends to one shared list, so setting the same kind of state twice keeps
         * both shards, and the outline flag given to createCompositeState is dropped; the game's
         * builder holds one slot per kind of state.
         */
        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(final RenderStateShard shard) {
                this.shards.add(shard);
                return this;
            }

            /** setShaderState */
            public Builder m_173292_(final RenderStateShard shard) { return this.add(shard); }

            /** setTextureState */
            public Builder m_173290_(final RenderStateShard shard) { return this.add(shard); }

            /** setTransparencyState */
            public Builder m_110685_(final RenderStateShard shard) { return this.add(shard); }

            /** setLineState */
            public Builder m_110673_(final RenderStateShard shard) { return this.add(shard); }

            /** setCullState */
            public Builder m_110661_(final RenderStateShard shard) { return this.add(shard); }

            /** setLayeringState */
            public Builder m_110663_(final RenderStateShard shard) { return this.add(shard); }

            /** setWriteMaskState */
            public Builder m_110687_(final RenderStateShard shard) { return this.add(shard); }

            /** setLightmapState */
            public Builder m_110671_(final RenderStateShard shard) { return this.add(shard); }

            /** setOverlayState */
            public Builder m_110677_(final RenderStateShard shard) { return this.add(shard); }

            /** createCompositeState */
            public CompositeState m_110691_(final boolean outline) { return new CompositeState(List.copyOf(this.shards)); }
        }
    }
}
