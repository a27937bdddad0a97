/*
 * Holds the night heron's fixed figures: its entity id, its hitbox width and height, its health,
 * its walking and flying speeds, and where its model, texture and animation are found.
 */
package PelraNex.guaniao.content.bird.nightheron;

import net.minecraft.resources.ResourceLocation;

public final class NightHeronDefinition {
    public static final String ENTITY_ID = "night_heron";
    public static final float WIDTH = 0.6F;
    public static final float HEIGHT = 0.9F;
    public static final double MAX_HEALTH = 12.0D;
    public static final double WALK_SPEED = 0.22D;
    public static final double FLYING_SPEED = 0.4D;

    /**
     * Each of the three resource paths is placed under the guaniao namespace by the resource
     * helper below.
     */
    public static final ResourceLocation MODEL = resource("geo/night_heron.geo.json");
    public static final ResourceLocation TEXTURE = resource("textures/entity/night_heron.png");
    public static final ResourceLocation ANIMATION = resource("animations/night_heron.animation.json");

    private NightHeronDefinition() {
    }

    private static ResourceLocation resource(String path) {
        return new ResourceLocation("guaniao", path);
    }
}
