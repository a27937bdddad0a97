// Stand-in for Minecraft's MobSpawnSettings: a biome's spawn entries by category, with only the members this mod calls.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    /** getMobs */
    public WeightedRandomList<SpawnerData> m_151798_(final MobCategory category) {
        return WeightedRandomList.m_146328_(this.spawners.getOrDefault(category, List.of()));
    }

    /** Forge's add_spawns: adds an entry under its type's category. */
    public void addSpawn(final SpawnerData data) {
        this.spawners.computeIfAbsent(data.f_48404_.m_20674_(), category -> new ArrayList<>()).add(data);
    }

    public static class SpawnerData implements WeightedEntry {
        /** type */
        public final EntityType<?> f_48404_;
        /** minCount */
        public final int f_48405_;
        /** maxCount */
        public final int f_48406_;
        private final Weight weight;

        public SpawnerData(final EntityType<?> type, final int weight, final int minCount, final int maxCount) {
            // Minecraft's SpawnerData swaps a type of the MISC category for the pig; this stub
            // keeps any type it is given.
            this.f_48404_ = type;
            this.weight = new Weight(weight);
            this.f_48405_ = minCount;
            this.f_48406_ = maxCount;
        }

        @Override
        public Weight m_142631_() { return this.weight; }
    }
}
