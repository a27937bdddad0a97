/*
 * Returns constant GeckoLib resources for the long-tailed tit: its geometry, texture and animation
 * files in the guaniao namespace, named with the long_tailed_tit stem. The entity argument is
 * never read, so every bird of this kind renders with the same texture.
 */
package PelraNex.guaniao.client.entity.longtailedtit;

import PelraNex.guaniao.content.bird.longtailedtit.LongTailedTitEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LongTailedTitModel extends GeoModel<LongTailedTitEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/long_tailed_tit.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/long_tailed_tit.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/long_tailed_tit.animation.json");

    @Override
    public ResourceLocation getModelResource(LongTailedTitEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(LongTailedTitEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(LongTailedTitEntity entity) {
        return ANIMATION;
    }
}
