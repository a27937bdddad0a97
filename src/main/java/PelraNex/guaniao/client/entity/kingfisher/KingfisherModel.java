/*
 * Besides supplying the kingfisher's fixed model, animation and mutation-derived texture, this
 * model adds procedural head and upper-body nods on top of the animated pose while the bird eats.
 * Eating ticks, read with the client's partial tick, feed three smooth bumps: two shakes centred
 * on ticks 11 and 22, and one press centred on tick 38.
 */
package PelraNex.guaniao.client.entity.kingfisher;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherDefinition;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class KingfisherModel extends GeoModel<KingfisherEntity> {

    @Override
    public void setCustomAnimations(KingfisherEntity animatable, long instanceId,
                                    AnimationState<KingfisherEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (!animatable.isEating()) {
            return;
        }
        float ticks = animatable.getEatingTicks(Minecraft.m_91087_().m_91296_());
        float shaking = peak(ticks, 11.0F, 5.0F) + peak(ticks, 22.0F, 5.0F);
        float pressing = peak(ticks, 38.0F, 11.0F);
        // Each offset is added to the bone's current rotation rather than replacing it. Degrees
        // are converted to radians. At tick 11 shaking is 1, so the head turns by −26°; at tick 38
        // pressing is 1, so it turns by +14°.
        getBone("head").ifPresent(bone -> bone.setRotX(bone.getRotX()
                + (-26.0F * shaking + 14.0F * pressing) * 0.017453292F));
        // The upper body follows only the shakes, at a fifth-ish of the head's swing: −5° at their
        // peaks.
        getBone("upbody").ifPresent(bone -> bone.setRotX(bone.getRotX()
                - 5.0F * shaking * 0.017453292F));
    }

    /**
     * A smooth bump that is 1 at center and 0 once ticks lie halfWidth or more away. For example,
     * with center 38 and halfWidth 11, ticks 32.5 give a linear 0.5, which eases to 0.5.
     */
    private static float peak(float ticks, float center, float halfWidth) {
        float value = Mth.m_14036_(1.0F - Math.abs(ticks - center) / halfWidth, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public ResourceLocation getModelResource(KingfisherEntity entity) {
        return KingfisherDefinition.MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(KingfisherEntity entity) {
        return BirdMutationTextureFactory.textureFor(KingfisherDefinition.TEXTURE, entity);
    }

    @Override
    public ResourceLocation getAnimationResource(KingfisherEntity entity) {
        return KingfisherDefinition.ANIMATION;
    }
}
