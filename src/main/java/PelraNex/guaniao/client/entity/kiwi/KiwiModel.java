/*
 * Supplies the kiwi's GeckoLib geometry, texture and animation locations. Each is a constant in
 * the guaniao namespace, returned unchanged whatever entity is passed, so all kiwis look alike and
 * share one animation file.
 */
package PelraNex.guaniao.client.entity.kiwi;

import PelraNex.guaniao.content.bird.kiwi.KiwiEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class KiwiModel extends GeoModel<KiwiEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/kiwi.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/kiwi.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/kiwi.animation.json");

    @Override
    public ResourceLocation getModelResource(KiwiEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(KiwiEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(KiwiEntity entity) {
        return ANIMATION;
    }
}
