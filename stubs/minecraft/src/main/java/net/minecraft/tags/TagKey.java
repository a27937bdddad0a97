// Stand-in for Minecraft's TagKey: a tag of a registry. Its members are read, as a data pack holds them, from
// data/<namespace>/tags/<registry>s/<path>.json on the class path ("#" entries name other tags); a vanilla
// tag without such a file has the members its holder (e.g. BlockTags) names.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, List<String>> VANILLA = new ConcurrentHashMap<>();

    /** create */
    public static <T> TagKey<T> m_203882_(final ResourceKey<? extends Registry<T>> registry, final ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    static <T> TagKey<T> vanilla(final ResourceKey<? extends Registry<T>> registry, final String path, final String... members) {
        final TagKey<T> key = m_203882_(registry, new ResourceLocation(path));
        VANILLA.put(key, List.of(members));
        return key;
    }

    /** Whether the value with this registry id is in the tag. */
    public boolean contains(final ResourceLocation id) {
        // This lookup is not on Minecraft's TagKey: here a tag's members load once per key, on the
        // first call, and stay cached for the run.
        return MEMBERS.computeIfAbsent(this, TagKey::load).contains(id);
    }

    private static Set<ResourceLocation> load(final TagKey<?> key) {
        final Set<ResourceLocation> members = new HashSet<>();
        final String file = "data/" + key.f_203868_.m_135827_() + "/tags/" + key.f_203867_.m_135782_().m_135815_() + "s/" + key.f_203868_.m_135815_() + ".json";
        // Only the first such file on the class path is read, and its replace or required fields
        // are ignored, where Minecraft merges the file from every data pack.
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                VANILLA.getOrDefault(key, List.of()).forEach(id -> members.add(new ResourceLocation(id)));
                return members;
            }
            final JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (final JsonElement element : json.getAsJsonArray("values")) {
                final String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                if (entry.startsWith("#")) {
                    members.addAll(load(new TagKey<>(key.f_203867_, new ResourceLocation(entry.substring(1)))));
                } else {
                    members.add(new ResourceLocation(entry));
                }
            }
            return members;
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
