/*
 * Draws any BudgerigarEntity subtype through BirdHeadTrackingRenderer. The model comes from the
 * caller, so this one class serves more than one species. Before each draw it sets the render
 * scale from the entity and then lets the parent's preRender run.
 */
package PelraNex.guaniao.client.entity.budgerigar;

import PelraNex.guaniao.client.entity.BirdHeadTrackingRenderer;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;

/** Renders a budgerigar or a cockatiel at the bird's own body scale. */
public class BudgerigarRenderer<T extends BudgerigarEntity> extends BirdHeadTrackingRenderer<T> {

    public BudgerigarRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context, model);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // This is set on every call, before the parent's preRender, because the renderer draws
        // many birds in turn and each can report a different scale.
        withScale(animatable.getModelRenderScale());
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }
}
