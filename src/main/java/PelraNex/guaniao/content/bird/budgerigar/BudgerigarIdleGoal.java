/*
 * Fills quiet time with short spells of preening, curious pauses or slow strolls. m_8036_ starts
 * on a 1-in-24 roll while social goals are allowed, and m_8056_ sets a budget of 45 to 129 ticks
 * and rolls 0 to 99 to choose the activity. The goal runs until the budget expires or social goals
 * are blocked; a stroll also ends when navigation's m_26571_ reports true. A standing bird now and
 * then glances at a random nearby point. m_8041_ returns the bird to IDLE unless it is eating,
 * dancing, or sleeping or roosting.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class BudgerigarIdleGoal extends Goal {
    private final BudgerigarEntity budgerigar;
    private int idleTicks;
    private Vec3 strollTarget;

    public BudgerigarIdleGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return budgerigar.canStartSocialGoal() && budgerigar.m_217043_().m_188503_(24) == 0;
    }

    @Override
    public boolean m_8045_() {
        return idleTicks > 0 && budgerigar.canStartSocialGoal() && (strollTarget == null || !budgerigar.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        idleTicks = 45 + budgerigar.m_217043_().m_188503_(85);
        strollTarget = null;
        int roll = budgerigar.m_217043_().m_188503_(100);
        // Example: rolls 0 to 19 preen and 20 to 37 turn curious, a band that widens to 20 to 47
        // once trustTicks exceeds 700. Every other roll tries a stroll.
        if (roll < 20) {
            budgerigar.m_21573_().m_26573_();
            budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.PREENING, idleTicks);
        } else if (roll < (budgerigar.trustTicks() > 700 ? 48 : 38)) {
            budgerigar.m_21573_().m_26573_();
            // The curious hold is capped at 70 ticks even when idleTicks is longer.
            budgerigar.setBehaviorStateFor(BudgerigarBehaviorState.CURIOUS, Math.min(idleTicks, 70));
        } else {
            strollTarget = DefaultRandomPos.m_148403_(budgerigar, 5, 2);
            // A null position leaves the bird standing IDLE for the budget. strollTarget also
            // stays null, so m_8045_ ignores navigation.
            if (strollTarget != null) {
                budgerigar.setBehaviorState(budgerigar.birdBrain().wantsForage() ? BudgerigarBehaviorState.FORAGING : BudgerigarBehaviorState.WALKING);
                budgerigar.m_21573_().m_26519_(strollTarget.f_82479_, strollTarget.f_82480_, strollTarget.f_82481_, 0.72D);
            } else {
                budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
            }
        }
    }

    @Override
    public void m_8037_() {
        idleTicks--;
        // Only standing birds glance, on about one tick in 25, at a point up to 2 away on x and z
        // at the height from m_20188_.
        if (strollTarget == null && budgerigar.m_217043_().m_188503_(25) == 0) {
            budgerigar.m_21563_().m_24950_(
                    budgerigar.m_20185_() + budgerigar.m_217043_().m_188500_() * 4.0D - 2.0D,
                    budgerigar.m_20188_(),
                    budgerigar.m_20189_() + budgerigar.m_217043_().m_188500_() * 4.0D - 2.0D,
                    25.0F,
                    25.0F
            );
        }
    }

    @Override
    public void m_8041_() {
        strollTarget = null;
        if (!budgerigar.isEating() && !budgerigar.isDancing() && !budgerigar.isSleepingOrRoosting()) {
            budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }
}
