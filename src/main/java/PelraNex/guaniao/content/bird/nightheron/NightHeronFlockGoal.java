/*
 * A movement goal that adjusts the spacing between night herons. It moves away from a neighbor
 * closer than 2.25 blocks, and while roosting it moves toward one farther than 5 blocks. A random
 * roll limits starts to about 1 in 12 checks when roosting and 1 in 30 otherwise. The nearest
 * other heron from an 8-block flock query becomes the neighbor. The goal runs for a random number
 * of ticks in SOCIAL_SPACING and sends the move again every 16 ticks.
 */
package PelraNex.guaniao.content.bird.nightheron;

import PelraNex.guaniao.content.bird.flock.BirdFlockManager;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class NightHeronFlockGoal extends Goal {
    private final NightHeronEntity nightHeron;
    private NightHeronEntity neighbor;
    /**
     * Ticks left; each tick lowers it, and the goal stops continuing at 0.
     */
    private int remainingTicks;

    public NightHeronFlockGoal(NightHeronEntity nightHeron) {
        this.nightHeron = nightHeron;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!nightHeron.m_20096_()
                || nightHeron.getBehaviorState().isEscape()
                || nightHeron.getBehaviorState().isAirborne()
                || nightHeron.m_217043_().m_188503_(nightHeron.shouldRoost() ? 12 : 30) != 0) {
            return false;
        }
        Optional<NightHeronEntity> nearby = nearbyNightHerons().stream()
                .min(Comparator.comparingDouble(candidate -> nightHeron.m_20280_(candidate)));
        if (nearby.isEmpty()) {
            return false;
        }
        neighbor = nearby.get();
        double distance = Math.sqrt(nightHeron.m_20280_(neighbor));
        // Distances from 2.25 to 5.0 need no adjustment, so the goal does not start.
        return distance < 2.25 || (nightHeron.shouldRoost() && distance > 5.0);
    }

    @Override
    public boolean m_8045_() {
        return remainingTicks > 0
                && neighbor != null
                && neighbor.m_6084_()
                && nightHeron.m_20096_()
                && !nightHeron.getBehaviorState().isEscape();
    }

    @Override
    public void m_8056_() {
        // 30 plus a random extra below 45.
        remainingTicks = 30 + nightHeron.m_217043_().m_188503_(45);
        nightHeron.setBehaviorState(NightHeronBehaviorState.SOCIAL_SPACING);
        moveForSpacing();
    }

    @Override
    public void m_8041_() {
        remainingTicks = 0;
        neighbor = null;
        if (!nightHeron.getBehaviorState().isEscape()) {
            nightHeron.setBehaviorState(NightHeronBehaviorState.IDLE);
        }
    }

    @Override
    public void m_8037_() {
        remainingTicks--;
        // From 40, the move is sent again at 32, 16 and 0, and continuation then fails at 0.
        if (remainingTicks % 16 == 0) {
            moveForSpacing();
        }
    }

    private void moveForSpacing() {
        if (neighbor == null) {
            return;
        }
        double distance = Math.sqrt(nightHeron.m_20280_(neighbor));
        Vec3 target;
        if (distance < 2.25) {
            target = LandRandomPos.m_148521_(nightHeron, 6, 3, neighbor.m_20182_());
        } else {
            Vec3 toward = neighbor.m_20182_().m_82546_(nightHeron.m_20182_());
            // Steps toward the neighbor by distance minus 3.5, capped at 4. At 6 apart it moves
            // 2.5, and at 3 apart the step is -0.5, so the heron backs off.
            target = nightHeron.m_20182_().m_82549_(toward.m_82541_().m_82490_(Math.min(4.0, distance - 3.5)));
        }
        // A null position sends no move.
        if (target != null) {
            nightHeron.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.17);
        }
    }

    private List<NightHeronEntity> nearbyNightHerons() {
        return BirdFlockManager.nearby(nightHeron, NightHeronEntity.class, 8.0).stream()
                .filter(other -> other != nightHeron)
                .toList();
    }
}
