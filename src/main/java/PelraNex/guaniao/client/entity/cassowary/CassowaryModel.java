/*
 * Tells GeckoLib where the cassowary's geometry, texture and animation files live. Each method
 * ignores the entity and returns the same constant, so every cassowary shares one look. The three
 * paths are in the guaniao namespace under the geo, textures/entity and animations folders.
 */
package PelraNex.guaniao.client.entity.cassowary;

import PelraNex.guaniao.content.bird.cassowary.CassowaryEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CassowaryModel extends GeoModel<CassowaryEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/cassowary.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/cassowary.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/cassowary.animation.json");

    @Override
    public ResourceLocation getModelResource(CassowaryEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CassowaryEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CassowaryEntity entity) {
        return ANIMATION;
    }
}
