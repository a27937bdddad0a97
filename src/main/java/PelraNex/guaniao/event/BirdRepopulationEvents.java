/*
 * Runs a throttled repopulation pass for wild birds at the end of each server level tick.
 * onLevelTick keeps one AttemptState per level and picks one qualifying player in turn. From the
 * population tracker's counts near that player it sets the next attempt time and decides whether
 * to try now. It then samples up to SITE_ATTEMPTS surface columns in a ring around the player and
 * passes each to trySpawnAt, stopping at the first column that yields any birds. trySpawnAt
 * reweights the biome's bird entries by local crowding, picks one, and places a pack after
 * re-checking every position.
 */
package PelraNex.guaniao.event;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdScanBudget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Occasionally adds wild birds around players while the nearby population is below the natural
 * cap. Crowded areas are retried at a longer interval.
 */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class BirdRepopulationEvents {
    /**
     * Per-level schedule state; weak keys let a level's entry go once the level is no longer
     * referenced, and onLevelUnload also removes it explicitly.
     */
    private static final Map<ServerLevel, AttemptState> ATTEMPTS =
            new WeakHashMap<>();
    /**
     * Half-width in blocks of the area whose chunks must all be present before a site is used; see
     * hasReadyNeighborhood.
     */
    private static final int SCAN_RADIUS = 16;
    private static final int SITE_ATTEMPTS = 3;
    private static final int PACK_ATTEMPTS = 12;
    private static final int MAX_PACK_SIZE = 4;

    /**
     * Tick intervals between attempts: the normal one, the one used when either population count
     * is near its limit, and the lower bound passed when the interval is derived.
     */
    private static final int BASE_INTERVAL_TICKS = 120;
    private static final int CROWDED_INTERVAL_TICKS = 240;
    private static final int MIN_INTERVAL_TICKS = 60;
    /**
     * Retry delay base after all sampled sites fail; onLevelTick adds a random offset and never
     * exceeds the regular interval.
     */
    private static final int FAILED_ATTEMPT_RETRY_TICKS = 40;
    /**
     * Distances are kept squared so they compare directly with squared distances without a square
     * root: 24 blocks minimum from any player, 96 blocks maximum horizontally from an observing
     * player.
     */
    private static final double MIN_PLAYER_DISTANCE_SQR =
            24.0 * 24.0;
    private static final double MAX_HORIZONTAL_PLAYER_DISTANCE_SQR =
            96.0 * 96.0;

    private BirdRepopulationEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work only once per tick, at the END phase, and only on server levels where spawning is
        // enabled.
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)
                || !isEnabled(level)) {
            return;
        }

        long now = level.m_46467_();
        // The schedule is created lazily on the first enabled tick, with nextAttempt 0, so the
        // first check runs at once.
        AttemptState state = ATTEMPTS.computeIfAbsent(level, ignored -> new AttemptState());
        if (now < state.nextAttempt) {
            return;
        }

        // Only players who pass both flag checks and stand near the surface can anchor a spawn;
        // with none, the level checks again after 20 ticks.
        List<ServerPlayer> players = level.m_6907_().stream()
                .filter(player -> !player.m_5833_() && player.m_6084_()
                        && isSurfaceObserver(level, player))
                .toList();
        if (players.isEmpty()) {
            state.nextAttempt = now + 20L;
            return;
        }

        // Round-robin over the eligible players; floorMod keeps the index in range even after the
        // cursor int wraps negative.
        ServerPlayer player =
                players.get(Math.floorMod(state.playerCursor++, players.size()));
        // Both counts are taken at the anchor player's column. The region count only affects the
        // interval, while the nearby count also acts as the hard stop below.
        int orbitNearbyCount = BirdPopulationTracker.totalAt(
                level, player.m_20185_(), player.m_20189_());
        int orbitRegionCount = BirdPopulationTracker.totalInRegionAt(
                level, player.m_20185_(), player.m_20189_());
        // Counted as crowded once either count reaches three quarters of its limit; see isCrowded.
        boolean crowded = isCrowded(orbitNearbyCount,
                        BirdConfigManager.maxBirdsNearby())
                || isCrowded(orbitRegionCount,
                        BirdConfigManager.maxWildBirdsPerRegion());
        int baseInterval = crowded
                ? CROWDED_INTERVAL_TICKS : BASE_INTERVAL_TICKS;
        // Expected attempts per base interval: the config multiplier times the player count,
        // capped at two players.
        double spawningAttempts =
                BirdConfigManager.naturalSpawnMultiplier()
                        * Math.min(2, players.size());
        // Spreads the attempts over the base interval. For example, multiplier 0.5 with one player
        // gives 120 / 0.5 = 240 ticks.
        int interval = Mth.m_14045_((int) Math.ceil(
                        baseInterval / spawningAttempts),
                MIN_INTERVAL_TICKS, BASE_INTERVAL_TICKS * 20);
        // The next attempt is scheduled before the roll and the cap check, so a skipped roll or a
        // full area waits the whole interval.
        state.nextAttempt = now + interval;
        // Chance of going ahead is spawningAttempts * interval / baseInterval, capped at 1. In the
        // 240-tick example it is 0.5 * 240 / 120 = 1. If the bounds lengthened the interval to
        // 2400 at multiplier 0.01, the chance would be 0.01 * 2400 / 120 = 0.2.
        if (level.f_46441_.m_188500_() >= Math.min(1.0,
                spawningAttempts * interval / baseInterval)) {
            return;
        }

        if (orbitNearbyCount >= BirdConfigManager.maxBirdsNearby()) {
            return;
        }

        // Each site is a random angle and a distance from 32 up to 80 blocks from the player; a
        // column with no chunk returned is skipped.
        for (int i = 0; i < SITE_ATTEMPTS; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double distance = 32.0 + level.f_46441_.m_188500_() * 48.0;
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            LevelChunk chunk = level.m_7726_().m_7131_(x >> 4, z >> 4);
            if (chunk == null) {
                continue;
            }
            // The surface is the first block above the MOTION_BLOCKING_NO_LEAVES height at that
            // column.
            BlockPos surface = surfaceAt(
                    chunk, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (trySpawnAt(level, surface) > 0) {
                return;
            }
        }
        // After every site fails, retry sooner than the normal interval, but never later than it.
        state.nextAttempt = now + Math.min(interval,
                FAILED_ATTEMPT_RETRY_TICKS + level.f_46441_.m_188503_(20));
    }

    /**
     * Drops the level's schedule when the level unloads, so a reloaded level starts fresh.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ATTEMPTS.remove(level);
        }
    }

    /**
     * A limit of zero or less never counts as crowded. Long math avoids overflow. For example, a
     * limit of 20 is crowded from count 15, since 60 >= 60.
     */
    private static boolean isCrowded(int count, int limit) {
        return limit > 0 && count * 4L >= limit * 3L;
    }

    /** Tries to spawn a pack of birds around the given surface position and returns how many spawned. */
    static int trySpawnAt(ServerLevel level, BlockPos surface) {
        // Runs the same enabled and site checks as onLevelTick, because other callers reach this
        // method directly.
        if (!isEnabled(level) || !isUsableSite(level, surface)) {
            return 0;
        }

        WeightedRandomList<MobSpawnSettings.SpawnerData> biomeSpawns =
                level.m_204166_(surface).m_203334_().m_47518_()
                        .m_151798_(MobCategory.CREATURE);
        // Forge may rewrite the biome's CREATURE list, so the filtered list is taken after that
        // event.
        WeightedRandomList<MobSpawnSettings.SpawnerData> configured =
                ForgeEventFactory.getPotentialSpawns(level, MobCategory.CREATURE,
                        surface, biomeSpawns);
        List<MobSpawnSettings.SpawnerData> candidates = new ArrayList<>();
        for (MobSpawnSettings.SpawnerData data : configured.m_146338_()) {
            BirdSpecies species = BirdSpecies.from(data.f_48404_);
            // Only entries that map to a BirdSpecies are kept, and only if natural spawning is
            // allowed, the species is active at the current day time and spawn capacity remains at
            // this column.
            if (species == null
                    || !BirdConfigManager.allowsNaturalSpawning(species)
                    || !isActiveTime(species, level.m_46468_())) {
                continue;
            }
            if (BirdSpawnConfigEvents.remainingCapacity(level,
                    surface.m_123341_(), surface.m_123343_(), species) <= 0) {
                continue;
            }
            int scanCount = BirdPopulationTracker.speciesAt(
                    level, surface.m_123341_(), surface.m_123343_(), species);
            // Crowding is this species' local count over its wild-nearby limit, capped at 1.
            // Weight is scaled by 2 - crowding, so an empty area doubles the base weight and a
            // full one keeps it. For example, base 10 with 3 of 6 birds gives 15.
            double crowding = Math.min(1.0,
                    (double) scanCount / BirdConfigManager.maxWildNearby(species));
            int weight = (int) Math.min(Integer.MAX_VALUE,
                    Math.round(data.m_142631_().m_146281_() * (2.0 - crowding)));
            // Weight is at least 1; pack bounds are copied unchanged from the entry.
            candidates.add(new MobSpawnSettings.SpawnerData(data.f_48404_,
                    Math.max(1, weight), data.f_48405_, data.f_48406_));
        }
        // An empty candidate list selects nothing, and the method returns 0.
        Optional<MobSpawnSettings.SpawnerData> selected =
                WeightedRandomList.m_146328_(candidates).m_216829_(level.f_46441_);
        if (selected.isEmpty()) {
            return 0;
        }

        MobSpawnSettings.SpawnerData data = selected.get();
        BirdSpecies species = BirdSpecies.from(data.f_48404_);
        // Pack size is capped at MAX_PACK_SIZE, and the minimum is kept no larger than that cap; a
        // non-positive maximum spawns nothing.
        int maxPackSize = Math.min(MAX_PACK_SIZE, data.f_48406_);
        int minPackSize = Math.min(maxPackSize, data.f_48405_);
        if (maxPackSize <= 0) {
            return 0;
        }
        int target = Mth.m_216271_(level.f_46441_, minPackSize, maxPackSize);
        int spawned = 0;
        // Carries the group data returned by each finalize call into the next, so members of one
        // pack share it.
        SpawnGroupData group = null;
        // At most PACK_ATTEMPTS positions are tried, stopping early once the target count is
        // reached.
        for (int i = 0; i < PACK_ATTEMPTS && spawned < target; i++) {
            // The first try uses the centre column exactly; later tries use random offsets around
            // it.
            int x = surface.m_123341_()
                    + (i == 0 ? 0 : level.f_46441_.m_188503_(9) - 4);
            int z = surface.m_123343_()
                    + (i == 0 ? 0 : level.f_46441_.m_188503_(9) - 4);
            LevelChunk chunk = level.m_7726_().m_7131_(x >> 4, z >> 4);
            if (chunk == null) {
                continue;
            }
            // Each member's height comes from the heightmap that SpawnPlacements gives for this
            // entity type.
            BlockPos pos = surfaceAt(
                    chunk, SpawnPlacements.m_21765_(data.f_48404_), x, z);
            if (!isUsableSite(level, pos)) {
                continue;
            }
            // Capacity is rechecked per column because the offsets can move into a different
            // counted area.
            if (BirdSpawnConfigEvents.remainingCapacity(
                    level, x, z, species) <= 0) {
                continue;
            }
            // An exhausted scan budget ends the whole pack, not just this position.
            if (!BirdScanBudget.tryAcquireForSpecies(level, species)) {
                break;
            }

            WeightedRandomList<MobSpawnSettings.SpawnerData> atPosition =
                    ForgeEventFactory.getPotentialSpawns(level, MobCategory.CREATURE, pos,
                            level.m_204166_(pos).m_203334_().m_47518_()
                                    .m_151798_(MobCategory.CREATURE));
            // The position must still list this exact entity type after Forge's event, and must
            // pass the placement, spawn-rule and entity-bounds checks from these level and
            // SpawnPlacements calls.
            if (atPosition.m_146338_().stream().noneMatch(
                    entry -> entry.f_48404_ == data.f_48404_)
                    || !NaturalSpawner.m_47051_(
                    SpawnPlacements.m_21752_(data.f_48404_), level, pos, data.f_48404_)
                    || !SpawnPlacements.m_217074_(data.f_48404_, level,
                    MobSpawnType.NATURAL, pos, level.f_46441_)
                    || !level.m_45772_(
                    data.f_48404_.m_20585_(x + 0.5, pos.m_123342_(), z + 0.5))) {
                continue;
            }

            Entity entity = data.f_48404_.m_20615_(level);
            if (!(entity instanceof Mob mob)) {
                continue;
            }
            mob.m_7678_(x + 0.5, pos.m_123342_(), z + 0.5,
                    level.f_46441_.m_188501_() * 360.0F, 0.0F);
            // Forge's spawn-position check can still veto the mob after it has been placed.
            if (!ForgeEventFactory.checkSpawnPosition(mob, level,
                    MobSpawnType.NATURAL)) {
                continue;
            }
            group = ForgeEventFactory.onFinalizeSpawn(mob, level,
                    level.m_6436_(pos), MobSpawnType.NATURAL,
                    group, null);
            // Only mobs the level actually accepts count. The loop ends when Forge's maximum pack
            // size is reached or when the mob's own check on the spawned count returns true.
            if (level.m_7967_(mob)) {
                spawned++;
                if (spawned >= ForgeEventFactory.getMaxSpawnPackSize(mob)) {
                    break;
                }
                if (mob.m_7296_(spawned)) {
                    break;
                }
            }
        }
        return spawned;
    }

    /**
     * Needs the game rule enabled, a positive spawn multiplier and a positive nearby cap.
     */
    private static boolean isEnabled(ServerLevel level) {
        return level.m_46469_().m_46207_(GameRules.f_46134_)
                && BirdConfigManager.naturalSpawnMultiplier() > 0.0
                && BirdConfigManager.maxBirdsNearby() > 0;
    }

    private static boolean isUsableSite(ServerLevel level, BlockPos pos) {
        // Rejects heights at or below the level's lower bound or within three blocks of its upper
        // one, columns whose surrounding chunks are not all present, columns that fail the two
        // further level checks, and points too close to the level position from m_220360_.
        if (pos.m_123342_() <= level.m_141937_()
                || pos.m_123342_() + 3 >= level.m_151558_()
                || !hasReadyNeighborhood(level, pos)
                || !level.m_143340_(pos)
                || !level.m_6857_().m_61937_(pos)
                || pos.m_123331_(level.m_220360_()) <= MIN_PLAYER_DISTANCE_SQR) {
            return false;
        }
        boolean hasSurfaceObserver = false;
        Vec3 feet = Vec3.m_82539_(pos);
        // Any counted player within 24 blocks vetoes the site at once. Separately, the site needs
        // at least one counted surface observer within 96 blocks horizontally who also passes the
        // 65536 squared-distance test.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || !player.m_6084_()) {
                continue;
            }
            double distance = player.m_20238_(feet);
            if (distance <= MIN_PLAYER_DISTANCE_SQR) {
                return false;
            }
            double dx = player.m_20185_() - feet.f_82479_;
            double dz = player.m_20189_() - feet.f_82481_;
            if (distance <= 65536.0
                    && dx * dx + dz * dz <= MAX_HORIZONTAL_PLAYER_DISTANCE_SQR
                    && isSurfaceObserver(level, player)) {
                hasSurfaceObserver = true;
            }
        }
        // The block below the spawn position must match one of the listed tags or blocks.
        return hasSurfaceObserver
                && isNaturalSurface(level.m_8055_(pos.m_7495_()));
    }

    /**
     * Checks every chunk touched by a square of SCAN_RADIUS around pos. The minus and plus run
     * before the shift, so x = 100 checks chunk columns 84 >> 4 = 5 through 116 >> 4 = 7.
     */
    static boolean hasReadyNeighborhood(ServerLevel level, BlockPos pos) {
        for (int x = pos.m_123341_() - SCAN_RADIUS >> 4;
                x <= pos.m_123341_() + SCAN_RADIUS >> 4; x++) {
            for (int z = pos.m_123343_() - SCAN_RADIUS >> 4;
                    z <= pos.m_123343_() + SCAN_RADIUS >> 4; z++) {
                if (level.m_7726_().m_7131_(x, z) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isNaturalSurface(BlockState state) {
        return state.m_204336_(BlockTags.f_184228_)
                || state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50093_);
    }

    /**
     * Counts a player as on the surface when their Y is no more than six blocks below the first
     * block above the column's MOTION_BLOCKING_NO_LEAVES height. For example, height 63 gives y
     * 64, so Y must be at least 58. With no chunk returned, the answer is false.
     */
    private static boolean isSurfaceObserver(
            ServerLevel level, ServerPlayer player) {
        LevelChunk chunk = level.m_7726_().m_7131_(
                player.m_20183_().m_123341_() >> 4,
                player.m_20183_().m_123343_() >> 4);
        if (chunk == null) {
            return false;
        }
        int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.m_20183_().m_123341_() & 15,
                player.m_20183_().m_123343_() & 15) + 1;
        return player.m_20186_() >= y - 6;
    }

    /**
     * Uses & 15 for the in-chunk column, which also holds for negative coordinates. For example, x
     * = -1 lands in chunk -1 at local 15.
     */
    private static BlockPos surfaceAt(
            LevelChunk chunk, Heightmap.Types heightmap, int x, int z) {
        return new BlockPos(x,
                chunk.m_5885_(heightmap, x & 15, z & 15) + 1, z);
    }

    /**
     * NIGHT_HERON, KIWI and WOODCOCK use the nocturnal-crepuscular schedule, SEAGULL the coastal
     * diurnal one, and every other species the plain diurnal one.
     */
    private static boolean isActiveTime(BirdSpecies species, long dayTime) {
        BirdActivitySchedule schedule = switch (species) {
            case NIGHT_HERON, KIWI, WOODCOCK ->
                    BirdActivitySchedule.NOCTURNAL_CREPUSCULAR;
            case SEAGULL -> BirdActivitySchedule.COASTAL_DIURNAL;
            default -> BirdActivitySchedule.DIURNAL;
        };
        return schedule.isActiveTime(dayTime);
    }

    /**
     * Mutable per-level state: the earliest tick for the next attempt and the round-robin cursor
     * over eligible players.
     */
    private static final class AttemptState {
        private long nextAttempt;
        private int playerCursor;
    }
}
