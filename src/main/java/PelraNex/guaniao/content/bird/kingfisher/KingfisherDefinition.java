/*
 * Holds the identifiers, spawn-egg colours, body size, health and asset paths for the kingfisher,
 * so registration, entity and rendering code read shared constants instead of repeating literals.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import net.minecraft.resources.ResourceLocation;

/** 普通翠鸟的共享定义，避免注册、实体和生成器出现魔法字符串。 */
public final class KingfisherDefinition {
    public static final String ENTITY_ID = "kingfisher";

    /**
     * Spawn egg registry path and its two packed RGB colours, base first, then spots.
     */
    public static final String SPAWN_EGG_ID = "kingfisher_spawn_egg";
    public static final int SPAWN_EGG_BASE_COLOR = 0x117F9E;
    public static final int SPAWN_EGG_SPOT_COLOR = 0xD28235;

    /** 小型捕鱼猎手的显式碰撞盒与最大生命值。 */
    public static final float WIDTH = 0.35F;
    public static final float HEIGHT = 0.45F;
    public static final double MAX_HEALTH = 6.0D;

    /**
     * Model, animation and texture paths all resolve in the guaniao namespace.
     */
    public static final ResourceLocation MODEL =
            new ResourceLocation("guaniao", "geo/kingfisher.geo.json");
    public static final ResourceLocation ANIMATION =
            new ResourceLocation("guaniao", "animations/kingfisher.animation.json");
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("guaniao", "textures/entity/kingfisher.png");

    private KingfisherDefinition() {
    }
}
