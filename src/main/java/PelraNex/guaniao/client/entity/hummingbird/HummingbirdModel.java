/*
 * Maps every hummingbird to the same three GeckoLib resources: the geometry, the texture and the
 * animation file, all under the guaniao namespace. No method reads the entity, so the texture does
 * not vary between birds.
 */
package PelraNex.guaniao.client.entity.hummingbird;

import PelraNex.guaniao.content.bird.hummingbird.HummingbirdEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HummingbirdModel extends GeoModel<HummingbirdEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/hummingbird.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/hummingbird.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/hummingbird.animation.json");

    @Override
    public ResourceLocation getModelResource(HummingbirdEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(HummingbirdEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(HummingbirdEntity entity) {
        return ANIMATION;
    }
}
