/*
 * Points GeckoLib at the budgerigar's fixed geometry and animation files and picks the texture per
 * bird. The entity's own texture location goes through BirdMutationTextureFactory, which gives a
 * mutation variant beside it when the bird carries a mutation.
 */
package PelraNex.guaniao.client.entity.budgerigar;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BudgerigarModel extends GeoModel<BudgerigarEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("guaniao", "geo/budgerigar.geo.json");
    private static final ResourceLocation ANIMATION = new ResourceLocation("guaniao", "animations/budgerigar.animation.json");

    @Override
    public ResourceLocation getModelResource(BudgerigarEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BudgerigarEntity entity) {
        // This is worked out on every call rather than stored, so the texture follows the bird's
        // current mutation.
        return BirdMutationTextureFactory.textureFor(entity.getTextureResource(), entity);
    }

    @Override
    public ResourceLocation getAnimationResource(BudgerigarEntity entity) {
        return ANIMATION;
    }
}
