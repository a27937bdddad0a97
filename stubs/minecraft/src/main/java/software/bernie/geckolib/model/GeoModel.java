// Stand-in for GeckoLib's GeoModel: the model, texture and animation files of an animatable, with only the
// members this mod calls.
package software.bernie.geckolib.model;

import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.state.BoneSnapshot;

public abstract class GeoModel<T extends GeoAnimatable> {
    @Nullable private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The baked model of the file; it becomes the model the animations work on. */
    public BakedGeoModel getBakedModel(final ResourceLocation location) {
        final BakedGeoModel model = GeckoLibCache.getBakedModel(location);
        this.currentModel = model;
        return model;
    }

    public RenderType getRenderType(final T animatable, final ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /** Puts the current model's bones back in their bind pose and runs the animatable's controllers for this frame. */
    public void handleAnimations(final T animatable, final long instanceId, final AnimationState<T> animationState) {
        if (this.currentModel != null) {
            for (final GeoBone bone : this.currentModel.topLevelBones()) resetBone(bone);
        }
        final AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (final AnimationController<T> controller : manager.getAnimationControllers().values()) controller.process(animationState);
        this.setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Called after the controllers ran, for a model that moves bones itself. */
    public void setCustomAnimations(final T animatable, final long instanceId, final AnimationState<T> animationState) {
    }

    /** getBone: the bone of that name in the current model */
    public Optional<GeoBone> getBone(final String name) {
        return this.currentModel == null ? Optional.empty() : find(this.currentModel.topLevelBones(), name);
    }

    private static Optional<GeoBone> find(final List<GeoBone> bones, final String name) {
        for (final GeoBone bone : bones) {
            if (bone.getName().equals(name)) return Optional.of(bone);
            final Optional<GeoBone> child = find(bone.getChildBones(), name);
            if (child.isPresent()) return child;
        }
        return Optional.empty();
    }

    private static void resetBone(final GeoBone bone) {
        final BoneSnapshot initial = bone.getInitialSnapshot();
        if (initial != null) {
            bone.setRotX(initial.getRotX());
            bone.setRotY(initial.getRotY());
            bone.setRotZ(initial.getRotZ());
        }
        for (final GeoBone child : bone.getChildBones()) resetBone(child);
    }
}
