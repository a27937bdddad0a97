package PelraNex.guaniao.content.bird.nightheron;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Where a night heron lands after a flight and where it finds roost cover. */
final class NightHeronLandingSelector {
    private static final int ATTEMPTS = 12;
    private static final int SCAN_UP = 16;
    private static final int SCAN_DOWN = 48;

    private NightHeronLandingSelector() {
    }

    /** A dry ground spot between the two distances away, one by roost cover when one is found; null when none is. */
    @Nullable
    static BlockPos findTransitLanding(final NightHeronEntity nightHeron, final int minDistance, final int maxDistance) {
        final RandomSource random = nightHeron.m_217043_();
        final BlockPos origin = nightHeron.m_20183_();
        BlockPos open = null;
        // Up to 12 random tries: the first spot by roost cover wins at once, otherwise the first
        // open ground found is kept.
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            final float angle = random.m_188501_() * ((float) Math.PI * 2.0F);
            // Uniform over [min, max]; e.g. min 20 and max 40 give 20 to 40. If max is below min,
            // the bound is 1 and the distance is always min.
            final int distance = minDistance + random.m_188503_(Math.max(1, maxDistance - minDistance + 1));
            final BlockPos ground = groundAt(nightHeron.m_9236_(),
                    origin.m_123341_() + Mth.m_14107_(Mth.m_14089_(angle) * distance),
                    origin.m_123343_() + Mth.m_14107_(Mth.m_14031_(angle) * distance),
                    origin.m_123342_(), false);
            if (ground == null) {
                continue;
            }
            if (isRoostingSpot(nightHeron.m_9236_(), ground)) {
                return ground;
            }
            if (open == null) {
                open = ground;
            }
        }
        return open;
    }

    /** The horizontal unit direction from the heron to the spot. */
    static Vec3 directionTo(final BlockPos target, final NightHeronEntity nightHeron) {
        final Vec3 offset = new Vec3(target.m_123341_() + 0.5D - nightHeron.m_20185_(), 0.0D,
                target.m_123343_() + 0.5D - nightHeron.m_20189_());
        // An offset with a squared length under 1.0E-4 (0.01 blocks) returns Vec3.f_82478_ instead
        // of being normalised.
        return offset.m_82556_() < 1.0E-4D ? Vec3.f_82478_ : offset.m_82541_();
    }

    /** A perch in a tree: the heron stands on leaves or a log. */
    static boolean isRoostingSpot(final LevelReader level, final BlockPos pos) {
        return isRoostCover(level.m_8055_(pos.m_7495_()));
    }

    /** Leaves or logs within the radius around the heron, from just below it to a few blocks above. */
    static boolean hasRoostCoverNear(final NightHeronEntity nightHeron, final int radius) {
        final BlockPos origin = nightHeron.m_20183_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Reads (2r+1)² × 6 blocks; radius 3 reads 294.
                for (int dy = -1; dy <= 4; dy++) {
                    if (isRoostCover(nightHeron.m_9236_().m_8055_(origin.m_7918_(dx, dy, dz)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The top of the ground or water under the heron: the first air block above a solid one or water, below its feet. */
    static double groundHeightBelow(final NightHeronEntity nightHeron) {
        final BlockPos ground = groundAt(nightHeron.m_9236_(), nightHeron.m_20183_().m_123341_(),
                nightHeron.m_20183_().m_123343_(), nightHeron.m_20183_().m_123342_() - SCAN_UP, true);
        return ground == null ? nightHeron.m_20186_() - SCAN_DOWN : ground.m_123342_();
    }

    @Nullable
    private static BlockPos groundAt(final LevelReader level, final int x, final int z, final int nearY, final boolean waterCounts) {
        for (int y = nearY + SCAN_UP; y > nearY - SCAN_DOWN; y--) {
            final BlockPos pos = new BlockPos(x, y, z);
            // A spot is the highest air block standing on a non-air one; positions m_151570_
            // accepts are skipped.
            if (level.m_151570_(pos) || !level.m_8055_(pos).m_60795_() || level.m_8055_(pos.m_7495_()).m_60795_()) {
                continue;
            }
            // Without waterCounts, the first spot over a fluid ends the scan with null; nothing
            // lower is tried.
            return waterCounts || level.m_6425_(pos.m_7495_()).m_76178_() ? pos : null;
        }
        return null;
    }

    private static boolean isRoostCover(final BlockState state) {
        return state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_);
    }
}
