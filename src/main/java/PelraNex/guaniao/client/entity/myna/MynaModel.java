/*
 * Hands GeckoLib fixed locations for the myna's geometry, texture and animation in the guaniao
 * namespace. Every myna gets the same texture, because the entity passed to each method is
 * ignored.
 */
package PelraNex.guaniao.client.entity.myna;

import PelraNex.guaniao.content.bird.myna.MynaEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MynaModel extends GeoModel<MynaEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/myna.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/myna.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/myna.animation.json");

    @Override
    public ResourceLocation getModelResource(MynaEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MynaEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(MynaEntity entity) {
        return ANIMATION;
    }
}
