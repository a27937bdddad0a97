package PelraNex.guaniao.config;

import PelraNex.guaniao.GuaniaoMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds the bird settings in effect: a {@link BirdGlobalConfig} read from {@value #FILE_NAME} in the game's
 * config folder ({@link BirdConfigScope#GLOBAL}) or in a world's save ({@link BirdConfigScope#WORLD}). A missing
 * file is written with the defaults: the built-in ones for the game's file, a copy of the game's settings for a world.
 */
public final class BirdConfigManager {
    public static final String FILE_NAME = "guaniao-birds.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int FOOD_SCAN_INTERVAL = 20;
    private static final int THREAT_SCAN_INTERVAL = 10;

    private static BirdGlobalConfig config = new BirdGlobalConfig();
    private static BirdGlobalConfig global = config;
    private static BirdConfigScope scope = BirdConfigScope.GLOBAL;

    private BirdConfigManager() {
    }

    /** Reads the config file of the scope from the folder, writing the defaults there when it is absent. */
    public static BirdGlobalConfig load(final BirdConfigScope scope, final Path folder) {
        final Path file = folder.resolve(FILE_NAME);
        BirdGlobalConfig loaded = scope == BirdConfigScope.WORLD ? global.copy() : new BirdGlobalConfig();
        try {
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    final BirdGlobalConfig read = GSON.fromJson(reader, BirdGlobalConfig.class);
                    if (read != null) {
                        loaded = read;
                    }
                }
            } else {
                Files.createDirectories(folder);
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    GSON.toJson(loaded, writer);
                }
            }
        } catch (final IOException | JsonParseException exception) {
            GuaniaoMod.LOGGER.warn("Could not read bird config {}, using defaults", file, exception);
        }
        BirdConfigManager.config = loaded;
        if (scope != BirdConfigScope.WORLD) BirdConfigManager.global = loaded;
        BirdConfigManager.scope = BirdConfigScope.sanitize(scope);
        return loaded;
    }

    public static BirdGlobalConfig get() {
        return config;
    }

    public static BirdConfigScope scope() {
        return scope;
    }

    public static int foodScanInterval(final BirdSpecies species) {
        return FOOD_SCAN_INTERVAL;
    }

    public static int threatScanInterval(final BirdSpecies species) {
        return THREAT_SCAN_INTERVAL;
    }

    /** How many wild birds of one species may live around a spot: no species has a cap of its own. */
    public static int maxWildNearby(final BirdSpecies species) {
        return Math.max(1, config.maxBirdsNearby);
    }

    public static boolean allowsNaturalSpawning(final BirdSpecies species) {
        return config.naturalSpawning;
    }

    public static int maxBirdsNearby() {
        return config.maxBirdsNearby;
    }

    public static int maxWildBirdsPerRegion() {
        return config.maxWildBirdsPerRegion;
    }

    public static double naturalSpawnMultiplier() {
        return config.spawnMultiplier;
    }

    public static boolean birdsPassThroughLeaves() {
        return config.birdsPassThroughLeaves;
    }
}
