/*
 * Drives the flee response whenever shouldFlee reports true. If no fright source is set, m_8056_
 * uses the nearest sensed player as the source, then holds FLEEING for 70. Each tick the bird
 * looks at the source. Unless a flight is already underway, it re-paths on a randomized cooldown
 * to a point 5 to 8 away, directly opposite the source on the horizontal plane, at speed 1.15. The
 * goal continues only while the behavior state counts as an escape. On stop, a FLEEING bird that
 * fails m_29443_ is held ALERT for 35.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class BudgerigarFrightGoal extends Goal {
    private final BudgerigarEntity budgerigar;
    private int moveCooldown;

    public BudgerigarFrightGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return this.budgerigar.shouldFlee();
    }

    @Override
    public boolean m_8045_() {
        return this.budgerigar.shouldFlee() && this.budgerigar.getBehaviorState().isEscape();
    }

    @Override
    public void m_8056_() {
        moveCooldown = 0;
        // With no source and no sensed player, no source is set here and every tick returns early.
        if (budgerigar.frightSource() == null && budgerigar.birdBrain().senses().nearestPlayer() != null) {
            budgerigar.frightenFrom(budgerigar.birdBrain().senses().nearestPlayer().m_20182_(), 80);
        }
        budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.FLEEING, 70);
    }

    @Override
    public void m_8037_() {
        Vec3 source = budgerigar.frightSource();
        if (source == null) {
            return;
        }
        budgerigar.m_21563_().m_24950_(source.f_82479_, source.f_82480_ + 0.8D, source.f_82481_, 30.0F, 30.0F);
        // Returning before the cooldown decrement pauses the countdown during a flight.
        if (budgerigar.isFlightInProgress()) {
            return;
        }
        if (moveCooldown-- > 0) {
            return;
        }
        // Starting from 0, the first tick paths at once. After a reset to 16 to 31, the
        // post-decrement skips that many ticks, so paths repeat every 17 to 32 ground ticks.
        moveCooldown = 16 + budgerigar.m_217043_().m_188503_(16);

        Vec3 away = budgerigar.m_20182_().m_82546_(source);
        // A bird standing on the source has a near-zero offset, so a random horizontal direction
        // is used instead.
        if (away.m_165925_() < 0.01D) {
            away = new Vec3(budgerigar.m_217043_().m_188500_() - 0.5D, 0.0D, budgerigar.m_217043_().m_188500_() - 0.5D);
        }
        away = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_();
        // Example: a bird due east of the source is sent 5.0 plus 0 to 3, so 5 to 8 blocks farther
        // east.
        Vec3 target = budgerigar.m_20182_().m_82549_(away.m_82490_(5.0D + budgerigar.m_217043_().m_188500_() * 3.0D));
        budgerigar.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1.15D);
    }

    @Override
    public void m_8041_() {
        if (budgerigar.getBehaviorState() == BudgerigarBehaviorState.FLEEING && !budgerigar.m_29443_()) {
            budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.ALERT, 35);
        }
    }
}
