// Stand-in for GeckoLib's AnimationProcessor, with only the members this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.List;
import javax.annotation.Nullable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor {
    @Nullable private BakedGeoModel activeModel;

    /** The model whose bones the animations move. */
    @Nullable
    public BakedGeoModel activeModel() { return this.activeModel; }

    public void setActiveModel(final BakedGeoModel model) { this.activeModel = model; }

    /** getBone: the active model's bone of that name */
    @Nullable
    public GeoBone getBone(final String name) { return this.activeModel == null ? null : find(this.activeModel.topLevelBones(), name); }

    @Nullable
    private static GeoBone find(final List<GeoBone> bones, final String name) {
        for (final GeoBone bone : bones) {
            final GeoBone found = bone.getName().equals(name) ? bone : find(bone.getChildBones(), name);
            if (found != null) return found;
        }
        return null;
    }

    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {
    }
}
