/*
 * Checks FrameDesign's value rules. A design with a size, wood, trim, mat and one decoration must
 * equal itself after a round trip through its tag form and its network buffer form. Input outside
 * the limits is refused: the builder throws, while the readers return null. Material checks depend
 * on what blocks and items are registered.
 */
package PelraNex.guaniao.content.camera.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class FrameDesignTest {
    /**
     * Shared design touching every field the round trips must preserve, including one decoration.
     */
    private static final FrameDesign DESIGN = FrameDesign.DEFAULT.withSize(48, 32).withWood(FrameDesign.Wood.CHERRY)
            .withTrim(FrameDesign.Trim.GOLD).withMat(FrameDesign.Mat.BLUE_WOOL)
            .withDecorations(List.of(new FrameDesign.Decoration(new ResourceLocation("minecraft", "feather"), 4, 6, 12, 1, true)));

    @Test
    void survivesItsTagAndPacketForms() {
        assertEquals(DESIGN, FrameDesign.fromTag(DESIGN.toTag()));
        final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        DESIGN.writeTo(buffer);
        assertEquals(DESIGN, FrameDesign.readFrom(buffer));
    }

    @Test
    void refusesDesignsOutsideItsLimits() {
        // A width of 513 is past the limit and throws, whereas tag and buffer readers below signal
        // bad input with null.
        assertThrows(IllegalArgumentException.class, () -> FrameDesign.DEFAULT.withSize(513, 16));
        final CompoundTag future = DESIGN.toTag();
        // An unknown version number or an unknown wood name must make reading fail with null
        // rather than a partial design.
        future.m_128405_("Version", 99);
        assertNull(FrameDesign.fromTag(future));
        final CompoundTag badWood = DESIGN.toTag();
        badWood.m_128359_("Wood", "driftwood");
        assertNull(FrameDesign.fromTag(badWood));
        final FriendlyByteBuf truncated = new FriendlyByteBuf(Unpooled.buffer());
        DESIGN.writeTo(truncated);
        // Dropping the last 5 written bytes must make the buffer reader return null instead of
        // throwing.
        truncated.writerIndex(truncated.writerIndex() - 5);
        assertNull(FrameDesign.readFrom(truncated));
    }

    @Test
    void needsRegisteredBlockMaterialsAndItems() {
        assertTrue(DESIGN.hasAvailableMaterials());
        // Planks count as a block material while paper does not. A paper frame material or a
        // decoration naming an unregistered item makes the design's materials unavailable.
        assertTrue(FrameDesign.isBlockMaterial(new ResourceLocation("minecraft", "cherry_planks")));
        assertFalse(FrameDesign.isBlockMaterial(new ResourceLocation("minecraft", "paper")));
        assertFalse(DESIGN.withFrameMaterial(new ResourceLocation("minecraft", "paper")).hasAvailableMaterials());
        assertFalse(DESIGN.withDecorations(List.of(new FrameDesign.Decoration(new ResourceLocation("nosuch", "item"), 0, 0, 8, 0, false)))
                .hasAvailableMaterials());
    }
}
