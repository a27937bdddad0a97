package PelraNex.guaniao.event;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdConfigScope;
import PelraNex.guaniao.config.BirdSpecies;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Loads a world's own bird settings when its server starts, and applies their spawn caps. */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class BirdSpawnConfigEvents {
    private BirdSpawnConfigEvents() {
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        BirdConfigManager.load(BirdConfigScope.WORLD,
                event.getServer().m_129843_(LevelResource.f_78182_).resolve("serverconfig"));
    }

    /** How many more wild birds of the species the region cap and the species cap allow around the point. */
    static int remainingCapacity(ServerLevel level, int x, int z, BirdSpecies species) {
        int region = BirdConfigManager.maxWildBirdsPerRegion()
                - BirdPopulationTracker.totalInRegionAt(level, x, z);
        int nearby = BirdConfigManager.maxWildNearby(species)
                - BirdPopulationTracker.speciesAt(level, x, z, species);
        return Math.min(region, nearby);
    }
}
