// Stand-in for Minecraft's EntityRenderers: the renderer provider bound to each entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    public static <T extends Entity> void register(final EntityType<? extends T> type, final EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Makes a renderer from every bound provider. */
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(final EntityRendererProvider.Context context) {
        final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        // A failing provider's exception escapes unwrapped; Minecraft rethrows it naming the type.
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }
}
