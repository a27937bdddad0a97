/*
 * Supplies GeckoLib with the cockatoo's fixed model and animation resources, and with a texture
 * that BirdMutationTextureFactory works out from the entity's own base texture together with the
 * entity itself.
 */
package PelraNex.guaniao.client.entity.cockatoo;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.cockatoo.CockatooDefinition;
import PelraNex.guaniao.content.bird.cockatoo.CockatooEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CockatooModel extends GeoModel<CockatooEntity> {

    @Override
    public ResourceLocation getModelResource(CockatooEntity entity) {
        return CockatooDefinition.MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CockatooEntity entity) {
        // Unlike the model and animation, the base texture is asked of each entity, and then that
        // entity is passed along with it into the factory.
        return BirdMutationTextureFactory.textureFor(entity.getTextureResource(), entity);
    }

    @Override
    public ResourceLocation getAnimationResource(CockatooEntity entity) {
        return CockatooDefinition.ANIMATION;
    }
}
