// Stand-in for GeckoLib's GeoModel: the model, texture and animation files of an animatable, with only the
// members this mod calls.
package software.bernie.geckolib.model;

import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.state.BoneSnapshot;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor animationProcessor = new AnimationProcessor();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The baked model of the file; it becomes the model the animations work on. */
    public BakedGeoModel getBakedModel(final ResourceLocation location) {
        final BakedGeoModel model = GeckoLibCache.getBakedModel(location);
        this.animationProcessor.setActiveModel(model);
        return model;
    }

    public AnimationProcessor getAnimationProcessor() { return this.animationProcessor; }

    /** getBone: a bone of the model the animations work on */
    public Optional<GeoBone> getBone(final String name) { return Optional.ofNullable(this.animationProcessor.getBone(name)); }

    public RenderType getRenderType(final T animatable, final ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /** Puts the current model's bones back in their bind pose and runs the animatable's controllers for this frame. */
    public void handleAnimations(final T animatable, final long instanceId, final AnimationState<T> animationState) {
        final BakedGeoModel current = this.animationProcessor.activeModel();
        if (current != null) {
            for (final GeoBone bone : current.topLevelBones()) resetBone(bone);
        }
        final AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (final AnimationController<T> controller : manager.getAnimationControllers().values()) controller.process(animationState);
        this.setCustomAnimations(animatable, instanceId, animationState);
    }

    /** setCustomAnimations: the model's own bone changes on top of the animations, after they ran */
    public void setCustomAnimations(final T animatable, final long instanceId, final AnimationState<T> animationState) {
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
