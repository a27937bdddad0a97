// Stand-in for GeckoLib's GeckoLibCache: the baked geo models, each read from the mod's assets (the bones, their
// parents and pivots of a Bedrock-format geo file) the first time it is asked for.
package software.bernie.geckolib.cache;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED_MODELS = new HashMap<>();

    private GeckoLibCache() {
    }

    public static synchronized BakedGeoModel getBakedModel(final ResourceLocation location) {
        // A model is baked the first time it is asked for, whereas GeckoLib loads all geo models
        // on resource reload.
        return BAKED_MODELS.computeIfAbsent(location, GeckoLibCache::bake);
    }

    private static BakedGeoModel bake(final ResourceLocation location) {
        final String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        final JsonObject geometry;
        try (InputStream in = GeckoLibCache.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("Unable to find model file: " + location);
            geometry = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
        final Map<String, JsonObject> sources = new LinkedHashMap<>();
        for (final JsonElement element : geometry.getAsJsonArray("bones")) {
            sources.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject());
        }
        final Map<String, GeoBone> bones = new HashMap<>();
        final List<GeoBone> topLevel = new ArrayList<>();
        for (final String name : sources.keySet()) {
            final GeoBone bone = bone(name, sources, bones);
            if (bone.getParent() == null) topLevel.add(bone);
        }
        return new BakedGeoModel(topLevel);
    }

    private static GeoBone bone(final String name, final Map<String, JsonObject> sources, final Map<String, GeoBone> bones) {
        final GeoBone known = bones.get(name);
        if (known != null) return known;
        final JsonObject source = sources.get(name);
        final GeoBone parent = source.has("parent") ? bone(source.get("parent").getAsString(), sources, bones) : null;
        final GeoBone bone = new GeoBone(parent, name);
        // Only the pivot is read, so a bone's rotation and cubes in the file are left out, whereas
        // GeckoLib bakes the rotation and cubes into each bone.
        if (source.has("pivot")) {
            bone.setPivotX(source.getAsJsonArray("pivot").get(0).getAsFloat());
            bone.setPivotY(source.getAsJsonArray("pivot").get(1).getAsFloat());
            bone.setPivotZ(source.getAsJsonArray("pivot").get(2).getAsFloat());
        }
        bone.saveInitialSnapshot();
        if (parent != null) parent.getChildBones().add(bone);
        bones.put(name, bone);
        return bone;
    }
}
