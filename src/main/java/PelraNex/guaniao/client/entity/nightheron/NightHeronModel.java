/*
 * Geckolib model for the night heron: the geometry and animation resources are fixed constants
 * from its definition.
 */
package PelraNex.guaniao.client.entity.nightheron;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.nightheron.NightHeronDefinition;
import PelraNex.guaniao.content.bird.nightheron.NightHeronEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NightHeronModel extends GeoModel<NightHeronEntity> {
    @Override public ResourceLocation getModelResource(NightHeronEntity animatable) { return NightHeronDefinition.MODEL; }
    /**
     * The texture is the only per-entity choice, picked from the base texture and the entity
     * itself by the mutation texture factory.
     */
    @Override public ResourceLocation getTextureResource(NightHeronEntity animatable) { return BirdMutationTextureFactory.textureFor(NightHeronDefinition.TEXTURE, animatable); }
    @Override public ResourceLocation getAnimationResource(NightHeronEntity animatable) { return NightHeronDefinition.ANIMATION; }
}
