/*
 * Draws a kingfisher's held fish as an item attached to its head bone, then shrinks and tilts it
 * while the bird swallows until it vanishes. Each bone is offered to the layer, but only the head
 * passes. One eased swallow value, taken from the entity's eating ticks, drives the fish's offset,
 * rotation and scale together. The pose is pushed and popped around the item draw, and the layer's
 * render type buffer is requested again afterwards.
 */
package PelraNex.guaniao.client.entity.kingfisher;

import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class KingfisherHeldFishLayer extends GeoRenderLayer<KingfisherEntity> {

    public KingfisherHeldFishLayer(GeoRenderer<KingfisherEntity> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, KingfisherEntity animatable, GeoBone bone,
                              RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        if (!"head".equals(bone.getName())) {
            return;
        }
        ItemStack fish = animatable.getHeldFish();
        if (fish.m_41619_()) {
            return;
        }

        // Swallowing spans eating ticks 32 to 47. At tick 39.5 progress is 0.5, before tick 32 it
        // is 0, and while not eating it stays 0.
        float swallowProgress = animatable.isEating()
                ? Mth.m_14036_((animatable.getEatingTicks(partialTick) - 32.0F) / 15.0F, 0.0F, 1.0F)
                : 0.0F;
        // Smoothstep easing: 0.5 stays 0.5, while 0.25 becomes 0.0625 × 2.5 ≈ 0.156.
        float eased = swallowProgress * swallowProgress * (3.0F - 2.0F * swallowProgress);
        // Near the end the item scale would be almost zero, so drawing is skipped entirely.
        if (eased >= 0.999F) {
            return;
        }

        poseStack.m_85836_();
        try {
            poseStack.m_85837_(0.0, (6.35 + 0.25 * eased) / 16.0, (-6.05 + 1.65 * eased) / 16.0);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-20.0F - 45.0F * eased));
            float itemScale = 0.17F * (1.0F - eased);
            poseStack.m_85841_(itemScale, itemScale, itemScale);
            Minecraft.m_91087_().m_91290_().m_234586_()
                    .m_269530_(animatable, fish, ItemDisplayContext.NONE, false,
                            poseStack, bufferSource, packedLight);
        } finally {
            poseStack.m_85849_();
            // Runs in finally so it happens even if the item draw throws. The item render may
            // switch the buffer source to other render types, so this brings geometry drawn after
            // the layer back to a buffer for renderType.
            bufferSource.m_6299_(renderType);
        }
    }
}
