/*
 * Static helpers that an ostrich's goals can use to plan paths, judge whether ground food can be
 * pecked, choose an escape route, and notice when the bird stops moving. escapePath samples random
 * land targets, plans each one through pathTo, and keeps the longest route that gains range from
 * the threat. Progress holds per-caller state; reset must be called before stalled is polled
 * repeatedly.
 */
package PelraNex.guaniao.content.bird.ostrich;

import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdTags;

import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Pathfinding and feeding-geometry helpers for an ostrich.
 */
final class OstrichNavigation {

    /**
     * Both are squared distances: 36 is 6 blocks, and the stall limit is 0.25 blocks, or 0.0625
     * squared.
     */
    private static final double ESCAPE_MIN_DISTANCE_SQR = 36.0D;
    private static final double STALL_DISTANCE_SQR = 0.25D * 0.25D;

    private OstrichNavigation() {
    }

    @Nullable
    static Path pathTo(OstrichEntity bird, Vec3 target) {
        Path path = bird.m_21573_()
                .m_26524_(target.f_82479_, target.f_82480_, target.f_82481_, 0);
        // A path is returned only when m_77403_ holds; otherwise the result is null, so callers
        // treat it the same as having no path.
        return path != null && path.m_77403_() ? path : null;
    }

    static boolean canPeck(OstrichEntity bird, @Nullable ItemEntity food,
            double reachDistance) {
        // Rejects null food, food that fails m_6084_ or m_20096_, food that fails the clean
        // OSTRICH_FOODS match, and food that fails m_142582_. It also rejects food beyond reach,
        // compared squared, so a reach of 2 allows 4.
        if (food == null || !food.m_6084_() || !food.m_20096_()
                || !BirdFoodSafety.matchesClean(
                BirdTags.OSTRICH_FOODS, food.m_32055_())
                || bird.m_20280_(food) > reachDistance * reachDistance
                || !bird.m_142582_(food)) {
            return false;
        }
        // A block-collider ray runs from 0.25 above the bird to 0.1 above the food. It must hit
        // nothing; fluids are ignored.
        Vec3 from = bird.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
        Vec3 to = food.m_20182_().m_82520_(0.0D, 0.1D, 0.0D);
        return bird.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, bird)).m_6662_()
                == HitResult.Type.MISS;
    }

    @Nullable
    static Path escapePath(OstrichEntity bird, @Nullable Vec3 threat) {
        // With no threat this stays 0, and gainsRange is always true.
        double threatDistance = threat == null
                ? 0.0D : bird.m_20182_().m_82557_(threat);
        // Current motion with the vertical part removed. It is used to reject long routes that
        // double back.
        Vec3 heading = bird.m_20184_().m_82542_(1.0D, 0.0D, 1.0D);
        Path bestPath = null;
        double bestDistance = 0.0D;
        // At most five random targets are tried; a null target or an empty path skips that
        // attempt.
        for (int attempt = 0; attempt < 5; attempt++) {
            Vec3 target = threat == null
                    ? LandRandomPos.m_148488_(bird, 10, 3)
                    : LandRandomPos.m_148521_(bird, 12, 3, threat);
            if (target == null) {
                continue;
            }
            Path path = pathTo(bird, target);
            if (path == null || path.m_77398_() == 0) {
                continue;
            }
            Vec3 end = path.m_77382_(bird, path.m_77398_() - 1);
            Vec3 escape = end.m_82546_(bird.m_20182_());
            double distance = escape.m_165925_();
            // The end must be more than 1.0 farther from the threat, in squared distance, than the
            // bird is now. For example, a bird at 9 (3 blocks) needs an end beyond 10.
            boolean gainsRange = threat == null
                    || end.m_82557_(threat) > threatDistance + 1.0D;
            // Routes shorter than 1.5 blocks (2.25 squared) are dropped.
            if (distance < 1.5D * 1.5D || !gainsRange) {
                continue;
            }
            if (distance > bestDistance) {
                bestPath = path;
                bestDistance = distance;
            }
            if (distance >= ESCAPE_MIN_DISTANCE_SQR) {
                // Take a long path at once unless it turns back against the current heading.
                if (heading.m_165925_() < 0.01D
                        || heading.m_82526_(escape) >= 0.0D) {
                    return path;
                }
            }
        }
        // Null when no attempt passed the length and range checks; otherwise the longest
        // qualifying route.
        return bestPath;
    }

    static boolean nearEscapePathEnd(OstrichEntity bird) {
        Path path = bird.m_21573_().m_26570_();
        // True when there is no path, when m_77392_ holds, when the path is empty, or when the
        // bird is within 4.5 blocks (20.25 squared) of the last node.
        return path == null || path.m_77392_() || path.m_77398_() == 0
                || bird.m_20182_().m_82557_(
                        path.m_77382_(bird, path.m_77398_() - 1)) < 4.5D * 4.5D;
    }

    /** Tracks whether the ostrich has stopped making progress. */
    static final class Progress {

        /**
         * Starts at the origin, so without reset the first check measures from that point.
         */
        private Vec3 lastPosition = Vec3.f_82478_;
        private int stationaryTicks;

        void reset(OstrichEntity bird) {
            lastPosition = bird.m_20182_();
            stationaryTicks = 0;
        }

        boolean stalled(OstrichEntity bird, int limitTicks) {
            // Moving 0.25 blocks or more since the last reset restarts the count. With a limit of
            // 20, the stall is reported on the 20th call in a row without that movement.
            if (bird.m_20182_().m_82557_(lastPosition) >= STALL_DISTANCE_SQR) {
                reset(bird);
                return false;
            }
            stationaryTicks++;
            return stationaryTicks >= limitTicks;
        }
    }
}
