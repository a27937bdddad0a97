/*
 * Boots the mod through the example host in two separate tests: one checks that its item, sound id
 * and config are live once the mod class loads, and the other checks that the host's console
 * advances ticks and answers an unknown subcommand with an error.
 */
package PelraNex.guaniao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.config.FrameWorkbenchConfig;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoItems;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class GuaniaoModTest {
    @Test
    void loadsThroughItsModClassAndRegistersItsContentAndConfig() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        assertInstanceOf(GuaniaoMod.class, host.mod());
        // The film registered under the mod's namespace must be the value the built-in item
        // registry returns for that id.
        assertEquals(GuaniaoItems.FILM.get(), BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("guaniao", "film")));
        assertEquals(new ResourceLocation("guaniao", "entity.cockatoo.ambient"), GuaniaoSoundEvents.COCKATOO_AMBIENT.get().m_11660_());
        assertTrue(FrameWorkbenchConfig.SPEC.isLoaded());
    }

    @Test
    void consoleRunsTicksAndRefusesAnUnknownCommand() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        final long before = host.server().overworld().m_46467_();
        host.run("tick 20");
        // The value read before rises by exactly the twenty ticks the console command asked for.
        assertEquals(before + 20, host.server().overworld().m_46467_());
        // run hands back the console's reply, so an unknown subcommand shows up as text starting
        // with the parse error.
        assertTrue(host.run("/guaniao nosuch").startsWith("error: Incorrect argument for command"));
    }
}
