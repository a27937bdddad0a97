/*
 * Draws the bird dropping projectile by handing each render call, with its partial tick, pose
 * stack, buffers and light, to BirdDroppingStreamRenderer. The texture query returns one fixed
 * location in the guaniao namespace for every projectile.
 */
package PelraNex.guaniao.client.dropping;

import PelraNex.guaniao.content.dropping.BirdDroppingProjectileEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class BirdDroppingProjectileRenderer extends EntityRenderer<BirdDroppingProjectileEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/bird_dropping_projectile.png");

   public BirdDroppingProjectileRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   @Override
   public void m_7392_(BirdDroppingProjectileEntity entity, float entityYaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
      // The partial tick is passed along so the stream can place the entity between ticks.
      BirdDroppingStreamRenderer.render(entity, partialTick, poses, buffers, light);
   }

   @Override
   public ResourceLocation m_5478_(BirdDroppingProjectileEntity entity) {
      return TEXTURE;
   }
}
