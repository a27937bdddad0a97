// Stand-in for Forge's ForgeEventFactory, with only the members this mod calls.
package net.minecraftforge.event;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts LevelEvent.PotentialSpawns and returns the list its listeners leave. */
    public static WeightedRandomList<MobSpawnSettings.SpawnerData> getPotentialSpawns(final LevelAccessor level, final MobCategory category,
            final BlockPos pos, final WeightedRandomList<MobSpawnSettings.SpawnerData> spawns) {
        final LevelEvent.PotentialSpawns event = new LevelEvent.PotentialSpawns(level, category, pos, spawns);
        MinecraftForge.EVENT_BUS.post(event);
        return WeightedRandomList.m_146328_(event.getSpawnerDataList());
    }

    /** No listener refuses a position here, and the flat level obstructs no mob. */
    public static boolean checkSpawnPosition(final Mob mob, final ServerLevelAccessor level, final MobSpawnType spawnType) {
        // Unlike Forge, which posts MobSpawnEvent.PositionCheck and by default asks the mob's
        // checkSpawnRules and checkSpawnObstruction, this ignores the mob and its rules.
        return true;
    }

    /** Calls the mob's finalizeSpawn. */
    @Nullable
    public static SpawnGroupData onFinalizeSpawn(final Mob mob, final ServerLevelAccessor level, final DifficultyInstance difficulty,
            final MobSpawnType spawnType, @Nullable final SpawnGroupData spawnData, @Nullable final CompoundTag spawnTag) {
        // No MobSpawnEvent.FinalizeSpawn is posted first, so no listener can cancel or change the
        // spawn as in Forge.
        return mob.m_6518_(level, difficulty, spawnType, spawnData, spawnTag);
    }

    public static int getMaxSpawnPackSize(final Mob mob) { return mob.m_5792_(); }
}
