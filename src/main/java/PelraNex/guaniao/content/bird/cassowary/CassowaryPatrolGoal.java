/*
 * During the day, walks a calm, unthreatened cassowary to points from findPatrolPosition, either
 * after a countdown or at once when it is outside its territory limit. The walk continues until
 * the m_26571_ check on navigation turns true, the state leaves CALM, a threat appears or day
 * activity ends. A failed position search or a refused path blocks new attempts for the next 20
 * checks.
 */
package PelraNex.guaniao.content.bird.cassowary;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

final class CassowaryPatrolGoal extends Goal {
    private final CassowaryEntity cassowary;
    @Nullable private Vec3 target;
    private int cooldown;
    private int failedPathCooldown;

    CassowaryPatrolGoal(CassowaryEntity cassowary) {
        this.cassowary = cassowary;
        this.cooldown = 60 + cassowary.m_217043_().m_188503_(140);
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // The post-decrement means a value of 20 rejects exactly 20 checks before one can pass.
        if (failedPathCooldown-- > 0) return false;
        final boolean returningHome = cassowary.isOutsideTerritoryLimit();
        if (!cassowary.isDayActivityTime()
                || cassowary.getCassowaryBehaviorState() != CassowaryBehaviorState.CALM
                || cassowary.hasImmediateThreat()
                || !returningHome && --cooldown > 0) {
            return false;
        }
        target = cassowary.findPatrolPosition();
        if (target == null) {
            failedPathCooldown = 20;
            // After a failed search, the wait before the next ordinary patrol is 60 to 159 checks.
            cooldown = 60 + cassowary.m_217043_().m_188503_(100);
            return false;
        }
        return true;
    }

    @Override
    public void m_8056_() {
        if (target != null && !cassowary.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.58D)) {
            failedPathCooldown = 20;
        }
    }

    @Override
    public boolean m_8045_() {
        return cassowary.isDayActivityTime()
                && cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.CALM
                && !cassowary.hasImmediateThreat()
                && !cassowary.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        target = null;
        // After each patrol the wait is 100 to 359 checks.
        cooldown = 100 + cassowary.m_217043_().m_188503_(260);
    }
}
