/*
 * Gives GeckoLib the sparrow's geometry, texture and animation locations, each a constant under
 * the guaniao namespace. The entity argument is unused, so all sparrows render identically from
 * the same texture file.
 */
package PelraNex.guaniao.client.entity.sparrow;

import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SparrowModel extends GeoModel<SparrowEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/sparrow.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/sparrow.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/sparrow.animation.json");

    @Override
    public ResourceLocation getModelResource(SparrowEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SparrowEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SparrowEntity entity) {
        return ANIMATION;
    }
}
