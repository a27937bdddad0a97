/*
 * Moves a budgerigar relative to the budgerigars BirdFlockManager reports within 14.0. m_8036_
 * fires on a 1-in-28 roll, averages the positions of the other members and picks one target.
 * Avoiding a member that is too close comes first, then returning to a flock center that has
 * drifted away, then a small random step if the brain wants to forage. m_8056_ gives the move a
 * budget of 40 to 74 ticks and paths there at 0.82, and the tick re-issues that path every 16
 * entity ticks. The goal ends when the budget runs out, navigation's m_26571_ reports true, or
 * social goals are blocked.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import PelraNex.guaniao.content.bird.flock.BirdFlockManager;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class BudgerigarFlockGoal extends Goal {
    private final BudgerigarEntity budgerigar;
    private Vec3 target;
    private int moveTicks;

    public BudgerigarFlockGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!budgerigar.canStartSocialGoal()) {
            return false;
        }
        if (budgerigar.m_217043_().m_188503_(28) != 0) {
            return false;
        }
        List<BudgerigarEntity> flock = nearbyFlock();
        // A list of at most one entry cannot hold a second bird. The loop also skips this bird,
        // and count guards the case where nothing else remains.
        if (flock.size() <= 1) {
            return false;
        }

        Vec3 center = Vec3.f_82478_;
        BudgerigarEntity tooClose = null;
        int count = 0;
        for (BudgerigarEntity other : flock) {
            if (other == budgerigar) {
                continue;
            }
            center = center.m_82549_(other.m_20182_());
            count++;
            // If several members are within 1.8, the last one in list order is the one avoided.
            if (budgerigar.m_20280_(other) < 1.8D) {
                tooClose = other;
            }
        }
        if (count == 0) {
            return false;
        }
        // Example: other birds at x = 0 and x = 4 sum to 4 and scale by 1/2, giving a center at x
        // = 2.
        center = center.m_82490_(1.0D / count);

        if (tooClose != null) {
            Vec3 away = budgerigar.m_20182_().m_82546_(tooClose.m_20182_());
            // Two birds at nearly the same spot give a near-zero offset, so a random horizontal
            // direction, with each axis between -0.5 and 0.5, replaces it.
            if (away.m_165925_() < 0.01D) {
                away = new Vec3(budgerigar.m_217043_().m_188500_() - 0.5D, 0.0D, budgerigar.m_217043_().m_188500_() - 0.5D);
            }
            // Dropping the vertical part keeps the step level, so the target lies 2.2 away on the
            // horizontal plane.
            away = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_();
            target = budgerigar.m_20182_().m_82549_(away.m_82490_(2.2D));
            return true;
        }

        // This cohesion step is reached only when no member was too close, so separation always
        // wins.
        if (budgerigar.m_20182_().m_82557_(center) > 48.0D) {
            target = center;
            return true;
        }
        if (budgerigar.birdBrain().wantsForage()) {
            // Each offset is random between -2 and 2 on x and z, and the height stays the same.
            target = budgerigar.m_20182_().m_82520_(budgerigar.m_217043_().m_188500_() * 4.0D - 2.0D, 0.0D, budgerigar.m_217043_().m_188500_() * 4.0D - 2.0D);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Once moveTicks reaches 0 the goal ends, so the budget caps how long an unreachable
        // target is chased.
        return moveTicks > 0 && target != null && budgerigar.canStartSocialGoal() && !budgerigar.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        moveTicks = 40 + budgerigar.m_217043_().m_188503_(35);
        budgerigar.setBehaviorState(budgerigar.birdBrain().wantsForage() ? BudgerigarBehaviorState.FORAGING : BudgerigarBehaviorState.WALKING);
        budgerigar.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.82D);
    }

    @Override
    public void m_8037_() {
        moveTicks--;
        // f_19797_ is the entity's own tick count, so re-paths fall on counts divisible by 16
        // rather than 16 ticks after the start.
        if (target != null && budgerigar.f_19797_ % 16 == 0) {
            budgerigar.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.82D);
        }
    }

    @Override
    public void m_8041_() {
        target = null;
        if (budgerigar.getBehaviorState() == BudgerigarBehaviorState.WALKING || budgerigar.getBehaviorState() == BudgerigarBehaviorState.FORAGING) {
            budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }

    private List<BudgerigarEntity> nearbyFlock() {
        return BirdFlockManager.nearby(budgerigar, BudgerigarEntity.class, 14.0D);
    }
}
