/*
 * Holds the mod-wide bird settings as public mutable fields with inline defaults: spawning and
 * nest toggles, photo upload quotas, dropping cooldowns and lifetimes, sky-ecology limits and
 * night heron timings. Callers read and write the fields directly. copy() produces an independent
 * instance carrying every field over, so a caller can change a snapshot without touching the
 * source object.
 */
package PelraNex.guaniao.config;

public class BirdGlobalConfig {

    public boolean naturalSpawning = true;
    public boolean colonialMode = false;
    public boolean naturalCrowNests = true;

    public boolean crowsStoreTreasures = true;

    public boolean enablePetBirdCommands = true;
    public boolean enableSeagullStealing = true;
    public boolean crowItemSafety = true;
    public boolean birdsPassThroughLeaves = true;
    public boolean aprilFoolsMode = false;
    public boolean sparrowTideMode = false;
    public boolean skyBirdEcologyEnabled = true;
    public boolean birdDeathGuiltMessagesEnabled = true;
    public boolean droppingPressurePlatePulseEnabled = true;
    public boolean enableMigration = true;
    /**
     * At the standard 20 game ticks per second, the default 6_000 ticks is five minutes between
     * migrations.
     */
    public int migrationIntervalTicks = 6_000;
    public int migrationRadius = 128;
    public boolean photoUploadsEnabled = true;
    public boolean photoUploadsOperatorOnly = false;
    public boolean photoUploadsWhitelistedOnly = false;
    /**
     * Per-player quota as a count and a size: 256 photos in 24 MiB (24 × 1,048,576 = 25,165,824
     * bytes) averages 96 KiB per photo when both limits are reached.
     */
    public int maxPhotosPerPlayer = 256;
    public int maxPhotoStorageMiBPerPlayer = 24;
    /**
     * World totals: 384 MiB is 16 times the 24 MiB per-player cap, and 4096 photos is 16 times
     * 256, so the defaults let 16 players fill their quotas.
     */
    public int maxPhotosPerWorld = 4096;
    public int maxPhotoStorageMiBPerWorld = 384;
    public int photoTrashRetentionDays = 7;
    public int maxConcurrentPhotoDownloads = 16;
    /**
     * A budget per game tick: 256 KiB is 262,144 bytes, which at 20 ticks per second comes to 5
     * MiB each second.
     */
    public int photoDownloadKiBPerTick = 256;

    /**
     * The multipliers are plain doubles with no clamping here; spawning defaults to 0.65 while the
     * other three default to 1.0.
     */
    public double spawnMultiplier = 0.65;
    public double crowNestGenerationMultiplier = 1.0;
    public double droppingFrequencyMultiplier = 1.0;
    public double soundVolumeMultiplier = 1.0;

    public int maxBirdsNearby = 32;
    public int maxGroundDroppingsNearby = 4;

    /* 冷却与掉落物 */
    public boolean naturalDroppingsEnabled = true;
    public int droppingNearbyRadius = 16;
    /**
     * Both min/max pairs in this block, seconds and minutes, are stored as given. The class does
     * not order or clamp them, so keeping min no greater than max falls to whoever sets them.
     * Defaults give 20–40 s cooldowns and 5–8 minute lifetimes.
     */
    public int droppingAreaCooldownMinSeconds = 20;
    public int droppingAreaCooldownMaxSeconds = 40;
    public int droppingLifetimeMinMinutes = 5;
    public int droppingLifetimeMaxMinutes = 8;

    /* 巢穴存宝 */
    public int crowNestSearchDistance = 96;
    public int maxCrowNestTreasures = 6;

    /* Sky ecology */
    public int wildBirdDespawnTicks = 24_000;
    /**
     * The 24_000-tick despawn time above is 20 minutes at 20 ticks per second; the 3_600-tick
     * flyby lifetime here is 3 minutes.
     */
    public int flybyBirdLifetimeTicks = 3_600;
    public int maxWildBirdsPerRegion = 16;
    public int populationRegionChunks = 4;
    public int flockRefreshTicks = 20;
    public int habitatCacheTicks = 200;
    /**
     * 3_600 ticks, again 3 minutes at 20 ticks per second.
     */
    public int seagullPlayerCooldownTicks = 3_600;
    /** Number of seagulls permitted to pursue the same player concurrently. */
    public int maxConcurrentSeagullTargetsPerPlayer = 1;
    /** Per-tick budget for birds that scan habitats. */
    public int birdScanBudgetPerTick = 12;
    /** Redstone pulse length, in game ticks, for pressure-plated bird droppings. */
    public int droppingPressurePlatePulseTicks = 20;

    /* 夜鹭 */
    public boolean nightHeronTamingEnabled = true;
    public boolean nightHeronFishingEnabled = true;
    public boolean nightHeronGiftsEnabled = true;
    /**
     * 1D / 3D uses double division to give about 0.333; written as 1 / 3 it would be integer
     * division and give 0.
     */
    public double nightHeronTamingChance = 1D / 3D;
    public int nightHeronFishingRadius = 16;
    public int nightHeronOwnerRange = 32;
    /**
     * Work and gift intervals are min/max pairs in seconds, 30–60 s and 300–600 s (5–10 minutes)
     * by default, with no ordering enforced here.
     */
    public int nightHeronWorkMinSeconds = 30;
    public int nightHeronWorkMaxSeconds = 60;
    public int nightHeronGiftMinSeconds = 300;
    public int nightHeronGiftMaxSeconds = 600;

    /**
     * Copies field by field; since every field is a primitive, the copy shares no state with this
     * object. A field added to the class but not listed here keeps its declared default in the
     * copy instead of this object's value.
     */
    public BirdGlobalConfig copy() {
        final BirdGlobalConfig copy = new BirdGlobalConfig();
        copy.naturalSpawning = naturalSpawning;
        copy.colonialMode = colonialMode;
        copy.naturalCrowNests = naturalCrowNests;
        copy.crowsStoreTreasures = crowsStoreTreasures;
        // crowsClaimPlayerNests is declared at the end of the class, after this method, yet is
        // copied here next to the other crow settings; declaration order does not affect the copy.
        copy.crowsClaimPlayerNests = crowsClaimPlayerNests;
        copy.enablePetBirdCommands = enablePetBirdCommands;
        copy.enableSeagullStealing = enableSeagullStealing;
        copy.crowItemSafety = crowItemSafety;
        copy.birdsPassThroughLeaves = birdsPassThroughLeaves;
        copy.aprilFoolsMode = aprilFoolsMode;
        copy.sparrowTideMode = sparrowTideMode;
        copy.skyBirdEcologyEnabled = skyBirdEcologyEnabled;
        copy.birdDeathGuiltMessagesEnabled = birdDeathGuiltMessagesEnabled;
        copy.droppingPressurePlatePulseEnabled = droppingPressurePlatePulseEnabled;
        copy.enableMigration = enableMigration;
        copy.migrationIntervalTicks = migrationIntervalTicks;
        copy.migrationRadius = migrationRadius;
        copy.photoUploadsEnabled = photoUploadsEnabled;
        copy.photoUploadsOperatorOnly = photoUploadsOperatorOnly;
        copy.photoUploadsWhitelistedOnly = photoUploadsWhitelistedOnly;
        copy.maxPhotosPerPlayer = maxPhotosPerPlayer;
        copy.maxPhotoStorageMiBPerPlayer = maxPhotoStorageMiBPerPlayer;
        copy.maxPhotosPerWorld = maxPhotosPerWorld;
        copy.maxPhotoStorageMiBPerWorld = maxPhotoStorageMiBPerWorld;
        copy.photoTrashRetentionDays = photoTrashRetentionDays;
        copy.maxConcurrentPhotoDownloads = maxConcurrentPhotoDownloads;
        copy.photoDownloadKiBPerTick = photoDownloadKiBPerTick;
        copy.spawnMultiplier = spawnMultiplier;
        copy.crowNestGenerationMultiplier = crowNestGenerationMultiplier;
        copy.droppingFrequencyMultiplier = droppingFrequencyMultiplier;
        copy.soundVolumeMultiplier = soundVolumeMultiplier;
        copy.maxBirdsNearby = maxBirdsNearby;
        copy.maxGroundDroppingsNearby = maxGroundDroppingsNearby;
        copy.naturalDroppingsEnabled = naturalDroppingsEnabled;
        copy.droppingNearbyRadius = droppingNearbyRadius;
        copy.droppingAreaCooldownMinSeconds = droppingAreaCooldownMinSeconds;
        copy.droppingAreaCooldownMaxSeconds = droppingAreaCooldownMaxSeconds;
        copy.droppingLifetimeMinMinutes = droppingLifetimeMinMinutes;
        copy.droppingLifetimeMaxMinutes = droppingLifetimeMaxMinutes;
        copy.crowNestSearchDistance = crowNestSearchDistance;
        copy.maxCrowNestTreasures = maxCrowNestTreasures;
        copy.wildBirdDespawnTicks = wildBirdDespawnTicks;
        copy.flybyBirdLifetimeTicks = flybyBirdLifetimeTicks;
        copy.maxWildBirdsPerRegion = maxWildBirdsPerRegion;
        copy.populationRegionChunks = populationRegionChunks;
        copy.flockRefreshTicks = flockRefreshTicks;
        copy.habitatCacheTicks = habitatCacheTicks;
        copy.seagullPlayerCooldownTicks = seagullPlayerCooldownTicks;
        copy.maxConcurrentSeagullTargetsPerPlayer = maxConcurrentSeagullTargetsPerPlayer;
        copy.birdScanBudgetPerTick = birdScanBudgetPerTick;
        copy.droppingPressurePlatePulseTicks = droppingPressurePlatePulseTicks;
        copy.nightHeronTamingEnabled = nightHeronTamingEnabled;
        copy.nightHeronFishingEnabled = nightHeronFishingEnabled;
        copy.nightHeronGiftsEnabled = nightHeronGiftsEnabled;
        copy.nightHeronTamingChance = nightHeronTamingChance;
        copy.nightHeronFishingRadius = nightHeronFishingRadius;
        copy.nightHeronOwnerRange = nightHeronOwnerRange;
        copy.nightHeronWorkMinSeconds = nightHeronWorkMinSeconds;
        copy.nightHeronWorkMaxSeconds = nightHeronWorkMaxSeconds;
        copy.nightHeronGiftMinSeconds = nightHeronGiftMinSeconds;
        copy.nightHeronGiftMaxSeconds = nightHeronGiftMaxSeconds;
        return copy;
    }

    /* 乌鸦 */
    public boolean crowsClaimPlayerNests = true;
}
