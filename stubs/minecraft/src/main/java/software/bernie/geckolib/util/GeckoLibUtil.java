// Stand-in for GeckoLib's GeckoLibUtil, with only the members this mod calls.
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    public static AnimatableInstanceCache createInstanceCache(final GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }
}
