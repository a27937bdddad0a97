// Stand-in for GeckoLib's BakedGeoModel: the bone tree of a geo model file.
package software.bernie.geckolib.cache.object;

import java.util.List;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

public record BakedGeoModel(List<GeoBone> topLevelBones, ModelProperties properties) {
    public BakedGeoModel(final List<GeoBone> topLevelBones) {
        this(topLevelBones, new ModelProperties());
    }
}
