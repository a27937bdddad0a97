// Stand-in for Minecraft's ParticleTypes, with only the particles this mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SPLASH */
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("minecraft:splash");
    /** BUBBLE_POP */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop");
}
