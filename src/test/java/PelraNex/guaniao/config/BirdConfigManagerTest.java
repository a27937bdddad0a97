package PelraNex.guaniao.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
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

        BirdConfigManager.load(BirdConfigScope.GLOBAL, config);
        assertTrue(Files.readString(config.resolve(BirdConfigManager.FILE_NAME)).contains("\"maxBirdsNearby\": 32"));
        assertEquals(32, BirdConfigManager.maxBirdsNearby());
    }
}
