// Stand-in for Minecraft's EntityRenderDispatcher: the client's renderer of each bound entity type; renders an
// entity at its position (the camera sits at the world origin).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** Full block and sky light. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher() {
        this.renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() { return this.cameraOrientation; }

    /** overrideCameraOrientation */
    public void m_252923_(final Quaternionf orientation) { this.cameraOrientation = orientation; }

    /** getItemInHandRenderer */
    public ItemInHandRenderer m_234586_() { return this.itemInHandRenderer; }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(final T entity) {
        return (EntityRenderer<? super T>) this.renderers.get(entity.m_6095_());
    }

    /** Renders the entity if a renderer is bound to its type. */
    public <T extends Entity> void render(final T entity, final float partialTick, final PoseStack pose, final MultiBufferSource buffers) {
        final EntityRenderer<? super T> renderer = this.getRenderer(entity);
        if (renderer == null) return;
        pose.m_85836_();
        pose.m_252880_((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_());
        renderer.m_7392_(entity, Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, pose, buffers, FULL_BRIGHT);
        pose.m_85849_();
    }
}
