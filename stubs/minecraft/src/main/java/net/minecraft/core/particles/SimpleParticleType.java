// Stand-in for Minecraft's SimpleParticleType: a particle with no options, known by its id.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;

    public SimpleParticleType(final String id) {
        this.id = id;
    }

    @Override
    public String toString() { return this.id; }
}
