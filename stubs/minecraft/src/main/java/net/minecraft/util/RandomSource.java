// Stand-in for Minecraft's RandomSource, with only the members this mod calls: java.util.Random behind it.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    /** create, from a seed */
    static RandomSource m_216335_(final long seed) {
        final Random random = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(final int bound) { return random.nextInt(bound); }
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public boolean m_188499_() { return random.nextBoolean(); }
            @Override public long m_188505_() { return random.nextLong(); }
        };
    }

    /** nextInt, below a bound */
    int m_188503_(int bound);

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextLong */
    long m_188505_();
}
