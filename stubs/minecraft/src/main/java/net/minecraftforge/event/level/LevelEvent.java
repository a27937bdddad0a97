// Stand-in for Forge's LevelEvent, with only the members this mod calls.
package net.minecraftforge.event.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(final LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() { return this.level; }

    /** Posted when the host unloads a level. */
    public static class Unload extends LevelEvent {
        public Unload(final LevelAccessor level) {
            super(level);
        }
    }

    /** Posted to let listeners change the spawn entries at a position; . */
    public static class PotentialSpawns extends LevelEvent {
        private final List<MobSpawnSettings.SpawnerData> list;

        public PotentialSpawns(final LevelAccessor level, final MobCategory category, final BlockPos pos,
                final WeightedRandomList<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.list = new ArrayList<>(oldList.m_146338_());
        }

        /**
         * Mutable here; Forge returns a read-only view, changed through addSpawnerData.
         */
        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() { return this.list; }
    }
}
