/*
 * Holds fixed values for the java sparrow entity and builds its model, animation and texture
 * locations under the guaniao namespace. The texture method picks one of three skins by variant
 * number, clamping out-of-range values.
 */
package PelraNex.guaniao.content.bird.javasparrow;

import net.minecraft.resources.ResourceLocation;

public final class JavaSparrowDefinition {
    public static final String ENTITY_ID = "java_sparrow";
    public static final String SPAWN_EGG_ID = "java_sparrow_spawn_egg";
    public static final int SPAWN_EGG_BASE_COLOR = 0x777780;
    public static final int SPAWN_EGG_SPOT_COLOR = 0xe18a93;
    public static final float WIDTH = 0.20F;
    public static final float HEIGHT = 0.24F;

    public static final ResourceLocation MODEL = resource("geo/java_sparrow.geo.json");
    public static final ResourceLocation ANIMATION = resource("animations/java_sparrow.animation.json");

    private static final ResourceLocation[] TEXTURES = new ResourceLocation[] {
            resource("textures/entity/java_sparrow_1.png"),
            resource("textures/entity/java_sparrow_2.png"),
            resource("textures/entity/java_sparrow_3.png")
    };

    private JavaSparrowDefinition() {
    }

    /**
     * Clamps the variant into 0..2, so -1 gives the first texture and 7 gives the third, and the
     * array is never indexed out of bounds.
     */
    public static ResourceLocation texture(int variant) {
        return TEXTURES[Math.max(0, Math.min(TEXTURES.length - 1, variant))];
    }

    /**
     * Puts each path in the guaniao namespace shared by every asset location in this class.
     */
    private static ResourceLocation resource(String path) {
        return new ResourceLocation("guaniao", path);
    }
}
