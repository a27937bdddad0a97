/*
 * Holds the ostrich's fixed values: registry and spawn egg ids, egg colours, hitbox size, health,
 * walk and panic speeds, and model, texture and animation locations. All locations are built in
 * the guaniao namespace through resource.
 */
package PelraNex.guaniao.content.bird.ostrich;

import net.minecraft.resources.ResourceLocation;

/**
 * Tunable game values and asset identities for the ostrich.
 */
public final class OstrichDefinition {

    public static final String ENTITY_ID = "ostrich";
    public static final String SPAWN_EGG_ID = "ostrich_spawn_egg";
    public static final int SPAWN_EGG_BASE_COLOR = 0x272425;
    public static final int SPAWN_EGG_SPOT_COLOR = 0xD3B9A7;

    public static final float WIDTH = 1.1F;
    public static final float HEIGHT = 2.7F;

    public static final double MAX_HEALTH = 40.0D;
    public static final double WALK_SPEED = 0.30D;
    public static final double PANIC_SPEED = 1.65D;

    public static final ResourceLocation MODEL =
            resource("geo/ostrich.geo.json");
    public static final ResourceLocation TEXTURE =
            resource("textures/entity/ostrich.png");
    public static final ResourceLocation ANIMATION =
            resource("animations/ostrich.animation.json");

    /**
     * Private so the class only serves as a holder of static values.
     */
    private OstrichDefinition() {
    }

    private static ResourceLocation resource(String path) {
        // For example, "geo/ostrich.geo.json" becomes guaniao:geo/ostrich.geo.json.
        return new ResourceLocation("guaniao", path);
    }
}
