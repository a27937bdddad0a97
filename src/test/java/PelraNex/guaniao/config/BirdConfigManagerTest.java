/*
 * Checks that BirdConfigManager.load reads a bird settings file from the directory it is given.
 * Where no file exists, load writes one, and the static getters then report the loaded values.
 * Each load replaces the previous one, so every assertion reads whatever the latest load put in
 * place. The second test reloads the global settings from the real config directory in its finally
 * block, so later tests do not inherit its values.
 */
package PelraNex.guaniao.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BirdConfigManagerTest {
    @Test
    void readsTheConfigFileAndWritesDefaultsWhereThereIsNone(@TempDir final Path world, @TempDir final Path config) throws Exception {
        Files.writeString(world.resolve(BirdConfigManager.FILE_NAME), "{\"maxBirdsNearby\": 5, \"spawnMultiplier\": 0.25}");
        BirdConfigManager.load(BirdConfigScope.WORLD, world);
        assertEquals(BirdConfigScope.WORLD, BirdConfigManager.scope());
        assertEquals(5, BirdConfigManager.maxBirdsNearby());
        assertEquals(0.25, BirdConfigManager.naturalSpawnMultiplier());

        // The config directory starts empty, so this load writes the defaults, in which
        // maxBirdsNearby is 32.
        BirdConfigManager.load(BirdConfigScope.GLOBAL, config);
        assertTrue(Files.readString(config.resolve(BirdConfigManager.FILE_NAME)).contains("\"maxBirdsNearby\": 32"));
        assertEquals(32, BirdConfigManager.maxBirdsNearby());
    }

    @Test
    void aWorldWithoutItsOwnFileOrWithAnUnreadableOneTakesTheGeneralSettings(@TempDir final Path world, @TempDir final Path config) throws Exception {
        Files.writeString(config.resolve(BirdConfigManager.FILE_NAME), "{\"naturalSpawning\": false, \"maxBirdsNearby\": 9}");
        try {
            BirdConfigManager.load(BirdConfigScope.GLOBAL, config);
            // The world directory has no file, so the world load takes the global values just
            // loaded and writes them out, naturalSpawning false included.
            BirdConfigManager.load(BirdConfigScope.WORLD, world);
            assertFalse(BirdConfigManager.allowsNaturalSpawning(BirdSpecies.JAVA_SPARROW));
            assertTrue(Files.readString(world.resolve(BirdConfigManager.FILE_NAME)).contains("\"naturalSpawning\": false"));

            // A cut-off JSON object cannot be parsed, so the world load falls back to the global
            // maxBirdsNearby of 9 rather than to a default.
            Files.writeString(world.resolve(BirdConfigManager.FILE_NAME), "{\"maxBirdsNearby\": ");
            BirdConfigManager.load(BirdConfigScope.WORLD, world);
            assertEquals(9, BirdConfigManager.maxBirdsNearby());
        } finally {
            BirdConfigManager.load(BirdConfigScope.GLOBAL, FMLPaths.CONFIGDIR.get());
        }
    }
}
