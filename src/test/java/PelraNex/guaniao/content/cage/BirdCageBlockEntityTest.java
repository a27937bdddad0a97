/*
 * Places each cage block at the same spot in the overworld and checks that the block entity it
 * creates reports that block's variant and render box.
 */
package PelraNex.guaniao.content.cage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class BirdCageBlockEntityTest {
    @Test
    void eachCageTakesItsVariantAndBoundsFromItsBlock() {
        final ServerLevel level = GuaniaoExample.boot().server().overworld();
        // Boxes are in world coordinates around the block at (10, 64, 10). For example, the small
        // cage spans x 9.25 to 11.75, which is 1.25 either side of the block centre 10.5. The
        // large one is wider along x (2.25 each side) than along z (1.75).
        assertCage(level, GuaniaoBlocks.SMALL_BIRD_CAGE.get(), BirdCageVariant.SMALL, new AABB(9.25, 63.75, 9.25, 11.75, 66.25, 11.75));
        assertCage(level, GuaniaoBlocks.MEDIUM_BIRD_CAGE.get(), BirdCageVariant.MEDIUM, new AABB(8.75, 63.75, 8.75, 12.25, 67.75, 12.25));
        assertCage(level, GuaniaoBlocks.LARGE_BIRD_CAGE.get(), BirdCageVariant.LARGE, new AABB(8.25, 63.75, 8.75, 12.75, 68.75, 12.25));
    }

    private static void assertCage(final ServerLevel level, final Block block, final BirdCageVariant variant, final AABB bounds) {
        // All three cages use one position, so each call replaces the cage placed before it.
        final BlockPos pos = new BlockPos(10, 64, 10);
        level.m_7731_(pos, block.m_49966_(), 3);
        final BirdCageBlockEntity cage = (BirdCageBlockEntity) level.m_7702_(pos);
        assertEquals(variant, cage.variant());
        assertEquals(bounds, cage.getRenderBoundingBox());
    }
}
