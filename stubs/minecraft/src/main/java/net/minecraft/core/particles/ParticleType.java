// Stand-in for Minecraft's ParticleType: a kind of particle whose options carry more, known by its id.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    public ParticleType(final String id) {
        this.id = id;
    }

    @Override
    public String toString() { return this.id; }
}
