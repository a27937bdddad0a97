/*
 * Runs bird repopulation on the booted host's overworld with the time held at 1000. birdsAfter
 * ticks the level and records each new guaniao bird along with its flat distance from the player.
 * The tests check where birds appear and that naturalSpawning false stops them. trySpawnAt must
 * respect maxWildBirdsPerRegion, and a world serverconfig file must take over once
 * ServerStartingEvent is posted. Each change to shared config is undone in a finally block.
 */
package PelraNex.guaniao.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdConfigScope;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.example.GuaniaoExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.Test;

/** Birds brought back around the player of the shared flat level, by day, and the settings that steer it. */
class BirdRepopulationTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    /** The guaniao birds that appeared while ticking, each with its distance from the player when it appeared. */
    private Map<Mob, Double> birdsAfter(final int ticks) {
        // before.add returns false for an entity already seen, so each bird is recorded once, at
        // the tick it first appears.
        final Set<Entity> before = new HashSet<>(this.level.entities());
        final Map<Mob, Double> arrived = new HashMap<>();
        for (int i = 0; i < ticks; i++) {
            // The day time is forced to 1000 before every tick, so the level stays at that time
            // for the whole run.
            this.level.setDayTime(1000L);
            this.host.tick(1);
            for (final Entity entity : this.level.entities()) {
                if (entity instanceof Mob mob && BirdSpecies.from(mob) != null && before.add(mob)) {
                    // Math.hypot of the two coordinate differences gives a distance on the flat
                    // plane; height is checked separately against 64.0.
                    arrived.put(mob, Math.hypot(mob.m_20185_() - this.host.player().m_20185_(), mob.m_20189_() - this.host.player().m_20189_()));
                }
            }
        }
        return arrived;
    }

    @Test
    void birdsArriveAroundThePlayerUnlessNaturalSpawningIsOff() {
        // 1200 ticks are run with the time held at 1000 the whole way.
        final Map<Mob, Double> arrived = birdsAfter(1200);
        assertFalse(arrived.isEmpty());
        arrived.forEach((bird, distance) -> {
            // a site 32 to 80 blocks out, its pack spread up to 4 blocks each way, none within 24 blocks of a player
            assertTrue(distance >= 24.0 && distance <= 80.0 + 4.0 * Math.sqrt(2.0), "distance " + distance);
            assertEquals(64.0, bird.m_20186_());
        });
        // naturalSpawning is shared config state, so the finally block sets it back to true even
        // if the assertion fails.
        BirdConfigManager.get().naturalSpawning = false;
        try {
            assertTrue(birdsAfter(1200).isEmpty());
        } finally {
            BirdConfigManager.get().naturalSpawning = true;
        }
    }

    @Test
    void theRegionCapStopsSpawnsOnceReached() {
        // The site lies 50 and 32 blocks from the player on the two axes, about 59.4 blocks away,
        // inside the 32 to 80 band.
        final BlockPos site = new BlockPos((int) this.host.player().m_20185_() + 50, 64, (int) this.host.player().m_20189_() + 32);
        final int present = BirdPopulationTracker.totalInRegionAt(this.level, site.m_123341_(), site.m_123343_());
        final int cap = BirdConfigManager.get().maxWildBirdsPerRegion;
        this.level.setDayTime(1000L);
        try {
            // With the cap equal to the present count, no bird may spawn; raising the cap by one
            // must allow exactly one, and the region total then becomes present + 1.
            BirdConfigManager.get().maxWildBirdsPerRegion = present;
            assertEquals(0, BirdRepopulationEvents.trySpawnAt(this.level, site));
            BirdConfigManager.get().maxWildBirdsPerRegion = present + 1;
            assertEquals(1, BirdRepopulationEvents.trySpawnAt(this.level, site));
            assertEquals(present + 1, BirdPopulationTracker.totalInRegionAt(this.level, site.m_123341_(), site.m_123343_()));
        } finally {
            // The original cap is restored whatever happens, so other tests see the configured
            // value.
            BirdConfigManager.get().maxWildBirdsPerRegion = cap;
        }
    }

    @Test
    void aWorldsSettingsFileOverridesTheGameFolderOnceTheServerStarts() throws Exception {
        final Path worldConfig = this.host.server().m_129843_(LevelResource.f_78182_).resolve("serverconfig").resolve(BirdConfigManager.FILE_NAME);
        // The world file's text is kept so the finally block can write it back.
        final String saved = Files.readString(worldConfig);
        try {
            Files.writeString(worldConfig, "{\"maxBirdsNearby\": 7}");
            // Posting ServerStartingEvent makes the manager reread its settings; afterwards scope
            // must be WORLD and maxBirdsNearby must be 7, as set in the world file.
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this.host.server()));
            assertEquals(BirdConfigScope.WORLD, BirdConfigManager.scope());
            assertEquals(7, BirdConfigManager.maxBirdsNearby());
        } finally {
            Files.writeString(worldConfig, saved);
            // Posting the event again after the original text is restored reloads the previous
            // settings for the other tests.
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this.host.server()));
        }
    }
}
