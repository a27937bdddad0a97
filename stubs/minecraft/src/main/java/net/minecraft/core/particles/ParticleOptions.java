// Stand-in for Minecraft's ParticleOptions: a particle to show, with no members this mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
