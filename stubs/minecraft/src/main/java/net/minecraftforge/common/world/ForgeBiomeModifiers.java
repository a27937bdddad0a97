// Stand-in for Forge's biome modifiers: the "forge:add_spawns" ones of the data packs on the class path
// (data/<namespace>/forge/biome_modifier/*.json), applied to the biomes they list by id.
package net.minecraftforge.common.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class ForgeBiomeModifiers {
    private ForgeBiomeModifiers() {
    }

    public static void addSpawns(final ResourceLocation biome, final MobSpawnSettings settings) {
        try {
            for (final URL root : Collections.list(ForgeBiomeModifiers.class.getClassLoader().getResources("data"))) {
                // Only data folders on the file system are searched and those inside jars are
                // skipped, whereas Forge loads biome modifiers from every data pack, jars
                // included.
                if (!root.getProtocol().equals("file")) continue;
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    for (final Path file : files.filter(path -> path.getParent().endsWith(Path.of("forge", "biome_modifier"))
                            && path.toString().endsWith(".json")).sorted().toList()) {
                        try (Reader reader = Files.newBufferedReader(file)) {
                            apply(JsonParser.parseReader(reader).getAsJsonObject(), biome, settings);
                        }
                    }
                }
            }
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (final URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void apply(final JsonObject modifier, final ResourceLocation biome, final MobSpawnSettings settings) {
        // Only forge:add_spawns is applied; Forge would also apply the other modifier types this
        // loop skips.
        if (!modifier.get("type").getAsString().equals("forge:add_spawns")) return;
        if (!listed(modifier.get("biomes"), biome.toString())) return;
        final JsonElement spawners = modifier.get("spawners");
        for (final JsonElement element : spawners.isJsonArray() ? spawners.getAsJsonArray().asList() : java.util.List.of(spawners)) {
            final JsonObject spawner = element.getAsJsonObject();
            settings.addSpawn(new MobSpawnSettings.SpawnerData(
                    BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(spawner.get("type").getAsString())),
                    spawner.get("weight").getAsInt(), spawner.get("minCount").getAsInt(), spawner.get("maxCount").getAsInt()));
        }
    }

    private static boolean listed(final JsonElement biomes, final String id) {
        // Biomes are matched only by their literal id, so a tag such as "#namespace:path" never
        // matches here, though Forge resolves it to the biomes in that tag.
        if (biomes.isJsonPrimitive()) return biomes.getAsString().equals(id);
        for (final JsonElement element : biomes.getAsJsonArray()) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }
}
