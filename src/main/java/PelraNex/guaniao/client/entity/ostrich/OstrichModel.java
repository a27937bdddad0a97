/*
 * Geckolib model for the ostrich that adds a procedural gaze on top of the played animation. After
 * the animation runs, the head and neck bones are turned toward a client-side gaze direction,
 * weighted by a gaze amount read from the entity for the current partial tick. Resources come from
 * the ostrich definition, and the texture is chosen per entity.
 */
package PelraNex.guaniao.client.entity.ostrich;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.ostrich.OstrichDefinition;
import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class OstrichModel extends GeoModel<OstrichEntity> {
    @Override
    public void setCustomAnimations(OstrichEntity bird, long instanceId, AnimationState<OstrichEntity> animationState) {
        super.setCustomAnimations(bird, instanceId, animationState);
        // No live gaze while the guide preview is active.
        if (bird.isGuidePreviewActive()) return;
        // The gaze is only layered on while the bird's activity is IDLE and none of the three
        // other entity-state checks hold, so other activities keep their animated head pose.
        if (bird.getActivity() != OstrichEntity.Activity.IDLE || bird.m_20072_() || bird.m_6060_() || bird.f_20916_ > 0) return;
        float partialTick = animationState.getPartialTick();
        float gaze = bird.getClientGazeWeight(partialTick);
        // A weight this close to zero would not visibly move the bones, so the bone work is
        // skipped.
        if (gaze <= 0.001F) return;
        float headYaw = -bird.getClientGazeYaw(partialTick);
        float headPitch = -bird.getClientGazePitch(partialTick);
        getBone("head").ifPresent(head -> {
            // The head takes 70% of the pitch and 75% of the yaw, converted from degrees to
            // radians and blended from the animated rotation by the gaze weight. The neck below
            // supplies the remaining 30% and 25%, so together they reach the full angle.
            head.setRotX(Mth.m_14179_(gaze, head.getRotX(), headPitch * 0.7F * 0.017453292F));
            head.setRotY(Mth.m_14179_(gaze, head.getRotY(), headYaw * 0.75F * 0.017453292F));
        });
        // Unlike the head, the neck's share is added on top of its animated rotation and scaled by
        // gaze, not blended.
        getBone("NeckAll").ifPresent(neck -> {
            neck.setRotX(neck.getRotX() + headPitch * 0.3F * gaze * 0.017453292F);
            neck.setRotY(neck.getRotY() + headYaw * 0.25F * gaze * 0.017453292F);
        });
    }

    @Override public ResourceLocation getModelResource(OstrichEntity animatable) { return OstrichDefinition.MODEL; }
    @Override public ResourceLocation getTextureResource(OstrichEntity animatable) {
        return BirdMutationTextureFactory.textureFor(OstrichDefinition.TEXTURE, animatable);
    }
    @Override public ResourceLocation getAnimationResource(OstrichEntity animatable) { return OstrichDefinition.ANIMATION; }
}
