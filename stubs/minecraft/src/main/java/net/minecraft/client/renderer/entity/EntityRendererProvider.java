// Stand-in for Minecraft's EntityRendererProvider: makes a renderer when the client loads its renderers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is made with; the stand-in's renderers need nothing from it. */
    final class Context {
        public Context() {
        }

        public Context(final EntityRenderDispatcher dispatcher, final ItemRenderer itemRenderer, final BlockRenderDispatcher blockRenderer,
                final ItemInHandRenderer itemInHandRenderer, final ResourceManager resources, final EntityModelSet models, final Font font) {
        }
    }
}
