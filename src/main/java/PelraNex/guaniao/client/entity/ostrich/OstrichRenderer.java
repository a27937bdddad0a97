/*
 * Draws ostriches with GeckoLib using an OstrichModel that the renderer builds itself, so callers
 * pass only the context. Before each draw it applies the scale the entity reports, then continues
 * with GeoEntityRenderer's preRender.
 */
package PelraNex.guaniao.client.entity.ostrich;

import PelraNex.guaniao.content.bird.ostrich.OstrichEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renders an ostrich at the bird's own body scale; its model turns the head and neck itself. */
public class OstrichRenderer extends GeoEntityRenderer<OstrichEntity> {

    public OstrichRenderer(EntityRendererProvider.Context context) {
        super(context, new OstrichModel());
    }

    @Override
    public void preRender(PoseStack poseStack, OstrichEntity animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // This runs on every call and before super.preRender, because one renderer draws every
        // ostrich and each may report its own scale.
        withScale(animatable.getModelRenderScale());
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
