// Stand-in for Minecraft's EntityRenderer: draws the entities of one type, with only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(final EntityRendererProvider.Context context) {
    }

    /** render: draws the entity with the pose already moved to its position. */
    public abstract void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight);

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
