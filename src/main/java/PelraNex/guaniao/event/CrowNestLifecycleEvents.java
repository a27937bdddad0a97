/*
 * Passes each unloading Level to CrowNestBlockEntity.clearLoadedNests, so that level's nest
 * entries are dropped.
 */
package PelraNex.guaniao.event;

import PelraNex.guaniao.content.nest.CrowNestBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Releases the per-level crow nest cache when a level unloads. */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class CrowNestLifecycleEvents {
    private CrowNestLifecycleEvents() {
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // The event's level may not be a Level instance, and such events are skipped.
        if (event.getLevel() instanceof Level level) {
            CrowNestBlockEntity.clearLoadedNests(level);
        }
    }
}
