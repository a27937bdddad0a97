// Stand-in for Minecraft's Particle: what a client particle was made with, kept as set; with only the members this mod calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public class Particle {
    private final ParticleOptions options;
    private final Vec3 position;
    private Vec3 speed;
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    private float scale = 1.0F;
    private int lifetime;

    public Particle(final ParticleOptions options, final Vec3 position, final Vec3 speed) {
        this.options = options;
        this.position = position;
        this.speed = speed;
    }

    /** setColor */
    public void m_107253_(final float red, final float green, final float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** scale */
    public Particle m_6569_(final float scale) {
        this.scale *= scale;
        return this;
    }

    /** setLifetime */
    public void m_107257_(final int lifetime) { this.lifetime = lifetime; }

    /** setParticleSpeed */
    public void m_172260_(final double x, final double y, final double z) { this.speed = new Vec3(x, y, z); }
}
