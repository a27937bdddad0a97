/*
 * Renders Java sparrows with JavaSparrowModel through the shared head-tracking bird renderer,
 * scaled by each bird's model render scale. preRender applies that scale and then translates the
 * pose upward in proportion to it before delegating to the parent. The translation happens only on
 * the first pass, not on re-renders.
 */
package PelraNex.guaniao.client.entity.javasparrow;

import PelraNex.guaniao.client.entity.BirdHeadTrackingRenderer;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public final class JavaSparrowRenderer extends BirdHeadTrackingRenderer<JavaSparrowEntity> {

    public JavaSparrowRenderer(EntityRendererProvider.Context context) {
        super(context, new JavaSparrowModel());
        this.f_114477_ = 0.1F;
    }

    @Override
    public void preRender(PoseStack poseStack, JavaSparrowEntity animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, float red, float green,
                          float blue, float alpha) {
        float scale = animatable.getModelRenderScale();
        withScale(scale);
        // Raise the model so its feet sit on the ground, scaled with the bird's render scale.
        if (!isReRender) {
            // Skipping re-render passes keeps the same pose stack from being raised twice. Unlike
            // the cockatoo and kingfisher offsets, this constant is used as blocks with no
            // division by 16. At scale 1.0 the lift is about 0.0884 blocks, and at 0.5 it is about
            // 0.0442.
            poseStack.m_252880_(0.0F, 0.08840625F * scale, 0.0F);
        }
        // The translation is already on the stack when the parent runs, so its own setup applies
        // on top of the raised pose.
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
