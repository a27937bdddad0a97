/*
 * Gives GeckoLib the cockatiel's fixed geometry and animation files and resolves its texture per
 * bird. The entity's texture location passes through BirdMutationTextureFactory, so a bird with a
 * colour mutation is drawn with the matching variant file and other birds with the base.
 */
package PelraNex.guaniao.client.entity.cockatiel;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.cockatiel.CockatielEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CockatielModel extends GeoModel<CockatielEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/cockatiel.geo.json");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/cockatiel.animation.json");

    @Override
    public ResourceLocation getModelResource(CockatielEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CockatielEntity entity) {
        // The texture is resolved fresh on each call, so a change of mutation shows on the next
        // frame.
        return BirdMutationTextureFactory.textureFor(entity.getTextureResource(), entity);
    }

    @Override
    public ResourceLocation getAnimationResource(CockatielEntity entity) {
        return ANIMATION;
    }
}
