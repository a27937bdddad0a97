// Stand-in for Minecraft's ParticleEngine: the particles the client adds are recorded, not drawn.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    /** createParticle */
    public Particle m_107370_(final ParticleOptions options, final double x, final double y, final double z,
            final double speedX, final double speedY, final double speedZ) {
        final Particle particle = new Particle(options, new Vec3(x, y, z), new Vec3(speedX, speedY, speedZ));
        this.particles.add(particle);
        return particle;
    }

    /** The particles added so far, oldest first. */
    public List<Particle> particles() { return this.particles; }
}
