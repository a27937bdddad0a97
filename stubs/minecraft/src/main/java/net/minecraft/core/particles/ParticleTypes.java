// Stand-in for Minecraft's ParticleTypes, with only the particles this mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** HEART */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:heart");
    /** POOF */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:poof");
    /** SNOWFLAKE */
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:snowflake");
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
    /** SPLASH */
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("minecraft:splash");
    /** BUBBLE_POP */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop");
}
