/*
 * Holds fixed values for the hummingbird entity: registry ids, spawn egg colours as packed RGB
 * integers, hitbox size and maximum health.
 */
package PelraNex.guaniao.content.bird.hummingbird;

public final class HummingbirdDefinition {
    public static final String ENTITY_ID = "hummingbird";
    public static final String SPAWN_EGG_ID = "hummingbird_spawn_egg";
    public static final int SPAWN_EGG_BASE_COLOR = 0x214e40;
    public static final int SPAWN_EGG_SPOT_COLOR = 0xeee7c6;
    public static final float WIDTH = 0.26F;
    public static final float HEIGHT = 0.38F;
    public static final double MAX_HEALTH = 4.0D;

    /**
     * The private constructor keeps this a pure constant holder.
     */
    private HummingbirdDefinition() {
    }
}
