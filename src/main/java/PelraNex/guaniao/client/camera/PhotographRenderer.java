/*
 * Entity renderer for hung photographs. It pushes a pose rotated about Y and then X by two of the
 * entity's angles. It hands drawing to FrameDesignRenderer when the entity has a frame design,
 * otherwise to PhotographFrameRenderer, and pops the pose afterwards. Its texture comes from
 * PhotographTextureCache, which substitutes a loading texture until the photo's image is ready.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.client.camera.frame.FrameDesignRenderer;
import PelraNex.guaniao.content.camera.PhotographEntity;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * Draws a hung photograph: turns to the face it hangs on and hands over to {@link FrameDesignRenderer} when it carries a
 * designed frame, to {@link PhotographFrameRenderer} otherwise.
 */
public final class PhotographRenderer extends EntityRenderer<PhotographEntity> {
    public PhotographRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PhotographEntity entity, float entityYaw, float partialTick, PoseStack poses,
            MultiBufferSource buffers, int light) {
        if (entity.getItem().m_41619_()) return;
        poses.m_85836_();
        // The Y rotation is applied before the X rotation and its angle is negated; swapping the
        // order would tilt the picture differently, since rotations do not commute.
        poses.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-entity.m_146908_()))
                .rotateX((float) Math.toRadians(entity.m_146909_())));
        FrameDesign design = entity.getFrameDesign();
        // Both renderers receive the item, the entity's rotation and the same pose and light,
        // differing only in the design or frame style.
        if (design != null) FrameDesignRenderer.render(entity.getItem(), design, entity.getRotation(), poses, buffers, light);
        else PhotographFrameRenderer.render(entity.getItem(), entity.getFrameStyle(), entity.getRotation(), poses, buffers, light);
        // Popping balances the push, so the caller's pose is left unchanged.
        poses.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(PhotographEntity entity) {
        // Never null: the cache falls back to its loading texture.
        return PhotographTextureCache.textureFor(entity.getItem());
    }
}
