// Stand-in for Minecraft's WorldBorder: the default border of 29,999,984 blocks either way.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int LIMIT = 29_999_984;

    /** isWithinBounds */
    public boolean m_61937_(final BlockPos pos) {
        return Math.abs(pos.m_123341_()) < LIMIT && Math.abs(pos.m_123343_()) < LIMIT;
    }

    /** getMinX */
    public double m_61955_() { return -LIMIT; }

    /** getMinZ */
    public double m_61956_() { return -LIMIT; }

    /** getMaxX */
    public double m_61957_() { return LIMIT; }

    /** getMaxZ */
    public double m_61958_() { return LIMIT; }
}
