package PelraNex.guaniao.content.bird.kiwi;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

/** Where a kiwi walks around its home. */
final class KiwiHabitatUtil {
    private static final double TERRITORY_RADIUS = 24.0D;
    private static final int ATTEMPTS = 10;

    private KiwiHabitatUtil() {
    }

    /** A spot on the way back home; null without a home. */
    @Nullable
    static Vec3 findReturnTarget(final KiwiEntity kiwi) {
        final BlockPos home = kiwi.getHomeCenter();
        return home == null ? null : LandRandomPos.m_148492_(kiwi, 10, 4, Vec3.m_82539_(home));
    }

    /** A spot nearby that stays within the territory around home (or, outside it, nearer home); null when none is found. */
    @Nullable
    static Vec3 findTerritoryWanderTarget(final KiwiEntity kiwi) {
        final BlockPos home = kiwi.getHomeCenter();
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            final Vec3 target = DefaultRandomPos.m_148403_(kiwi, 8, 3);
            if (target != null && (home == null || home.m_123331_(BlockPos.m_274446_(target)) <= TERRITORY_RADIUS * TERRITORY_RADIUS
                    || home.m_123331_(BlockPos.m_274446_(target)) < home.m_123331_(kiwi.m_20183_()))) {
                return target;
            }
        }
        return null;
    }
}
