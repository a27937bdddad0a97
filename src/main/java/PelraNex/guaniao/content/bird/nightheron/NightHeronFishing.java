package PelraNex.guaniao.content.bird.nightheron;

import net.minecraft.core.BlockPos;

/** The night heron's fishing helpers. */
final class NightHeronFishing {
    private static final int PATH_REGION_CHUNKS = 1;

    private NightHeronFishing() {
    }

    /** Whether the chunks around the heron, where a path to nearby fish would run, are loaded. */
    static boolean loadedPathRegion(final NightHeronEntity nightHeron) {
        final BlockPos pos = nightHeron.m_20183_();
        final int chunkX = pos.m_123341_() >> 4;
        final int chunkZ = pos.m_123343_() >> 4;
        for (int dx = -PATH_REGION_CHUNKS; dx <= PATH_REGION_CHUNKS; dx++) {
            for (int dz = -PATH_REGION_CHUNKS; dz <= PATH_REGION_CHUNKS; dz++) {
                if (!nightHeron.m_9236_().m_7232_(chunkX + dx, chunkZ + dz)) {
                    return false;
                }
            }
        }
        return true;
    }
}
