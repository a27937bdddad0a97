/*
 * Checks how crow nests are tracked and drawn. The CROW_NEST block is placed at the same pos in
 * two fresh levels on one server. Unloading one level must empty its set from
 * CrowNestBlockEntity.loadedNests, while the other level still reports pos. A second test requires
 * the nest item's client extension to supply a CrowNestItemRenderer.
 */
package PelraNex.guaniao.content.nest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import PelraNex.guaniao.client.nest.CrowNestItemRenderer;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;

class CrowNestBlockEntityTest {
    @Test
    void anUnloadedLevelForgetsItsNestsWhileAnotherKeepsThem() {
        final MinecraftServer server = GuaniaoExample.boot().server();
        // Two separate levels on the same server let per-level tracking be told apart.
        final ServerLevel unloading = new ServerLevel(server);
        final ServerLevel staying = new ServerLevel(server);
        final BlockPos pos = new BlockPos(3, 64, 3);
        for (final ServerLevel level : new ServerLevel[] {unloading, staying}) {
            // The block comes from the CROW_NEST BlockItem, so the same block the item places is
            // used in both levels.
            level.m_7731_(pos, ((BlockItem) GuaniaoItems.CROW_NEST.get()).m_40614_().m_49966_(), 3);
        }
        assertEquals(Set.of(pos), CrowNestBlockEntity.loadedNests(unloading));
        unloading.unload();
        // After unload() the unloading level reports an empty set, while the next line shows the
        // other level's record is untouched.
        assertEquals(Set.of(), CrowNestBlockEntity.loadedNests(unloading));
        assertEquals(Set.of(pos), CrowNestBlockEntity.loadedNests(staying));
    }

    @Test
    void theNestItemDrawsItselfWithItsGeckoLibRenderer() {
        GuaniaoExample.boot();
        // The test passes only if the custom renderer registered for the item is a
        // CrowNestItemRenderer.
        assertInstanceOf(CrowNestItemRenderer.class, IClientItemExtensions.of(GuaniaoItems.CROW_NEST.get()).getCustomRenderer());
    }
}
