// Stand-in for Minecraft's FluidState: empty, or a water source (the stand-in level's only fluid), with only the
// members this mod calls.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(new ResourceLocation("minecraft", "water"));
    /** A source block's surface height when no fluid lies above it. */
    private static final float SOURCE_HEIGHT = 8.0F / 9.0F;
    @Nullable private final ResourceLocation fluid;

    private FluidState(@Nullable final ResourceLocation fluid) {
        this.fluid = fluid;
    }

    /** isEmpty */
    public boolean m_76178_() { return this.fluid == null; }

    /** isSource: every fluid here is a source */
    public boolean m_76170_() { return this.fluid != null; }

    /** is, a tag */
    public boolean m_205070_(final TagKey<Fluid> tag) { return this.fluid != null && tag.contains(this.fluid); }

    /** getHeight: the surface height inside its block, full when the same fluid lies above */
    public float m_76155_(final LevelReader level, final BlockPos pos) {
        if (this.fluid == null) return 0.0F;
        return level.m_6425_(pos.m_7494_()) == this ? 1.0F : SOURCE_HEIGHT;
    }
}
