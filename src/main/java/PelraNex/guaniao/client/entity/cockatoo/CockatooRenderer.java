/*
 * Renders cockatoos with a CockatooModel through the shared head-tracking bird renderer, scaled by
 * each bird's own model render scale. On every call, preRender sets that scale, moves the pose up
 * by an amount that grows with it, and only then hands over to the parent so the parent's setup
 * builds on the adjusted pose.
 */
package PelraNex.guaniao.client.entity.cockatoo;

import PelraNex.guaniao.client.entity.BirdHeadTrackingRenderer;
import PelraNex.guaniao.content.bird.cockatoo.CockatooEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public class CockatooRenderer extends BirdHeadTrackingRenderer<CockatooEntity> {

    public CockatooRenderer(EntityRendererProvider.Context context) {
        super(context, new CockatooModel());
        this.f_114477_ = 0.22F;
    }

    @Override
    public void preRender(PoseStack poseStack, CockatooEntity animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        float scale = animatable.getModelRenderScale();
        // The scale is read and applied on every call, so a change in the bird's render scale
        // shows up on the next frame.
        withScale(scale);
        // Lift the model by 0.751 model pixels, scaled with the bird's render scale.
        poseStack.m_252880_(0.0F, 0.751F * scale / 16.0F, 0.0F);
        // The lift runs on every call, including re-render passes. At scale 1.0 it is 0.751 / 16,
        // about 0.047 blocks, and at scale 2.0 it is about 0.094 blocks.
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
