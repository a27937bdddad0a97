/*
 * Supplies GeckoLib with the Java sparrow's fixed model and animation, a texture chosen by the
 * entity's variant and then passed through BirdMutationTextureFactory, and a render type built
 * from that texture with RenderType.m_110452_ in place of the GeoModel default.
 */
package PelraNex.guaniao.client.entity.javasparrow;

import PelraNex.guaniao.client.entity.mutation.BirdMutationTextureFactory;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowDefinition;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class JavaSparrowModel extends GeoModel<JavaSparrowEntity> {

    @Override
    public ResourceLocation getModelResource(JavaSparrowEntity entity) {
        return JavaSparrowDefinition.MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(JavaSparrowEntity entity) {
        // The variant picks the base texture first; the mutation factory then receives that base
        // together with the entity.
        return BirdMutationTextureFactory.textureFor(
                JavaSparrowDefinition.texture(entity.getVariant()), entity);
    }

    @Override
    public ResourceLocation getAnimationResource(JavaSparrowEntity entity) {
        return JavaSparrowDefinition.ANIMATION;
    }

    @Override
    public RenderType getRenderType(JavaSparrowEntity entity, ResourceLocation texture) {
        // Whatever getTextureResource returned arrives here as texture, so the render type always
        // follows the mutation-adjusted texture.
        return RenderType.m_110452_(texture);
    }
}
