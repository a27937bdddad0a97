/*
 * Every 400 to 1000 ticks, a calm, daytime, stationary cassowary with no threat stops and enters a
 * short PECKING state (about 32% of picks) or a LOOKING state. The state lasts while behaviour
 * ticks stay under 25 for pecking or 350 for looking. It ends early on a threat or when another
 * goal changes the state.
 */
package PelraNex.guaniao.content.bird.cassowary;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

final class CassowaryIdleGoal extends Goal {
    private static final int LOOK_TICKS = 350;
    private static final int PECK_TICKS = 25;

    private final CassowaryEntity cassowary;
    private int cooldown;
    private CassowaryBehaviorState action;

    CassowaryIdleGoal(CassowaryEntity cassowary) {
        this.cassowary = cassowary;
        // 400 plus a value from 0 to 600 gives a first wait of 400 to 1000 checks.
        this.cooldown = 400 + cassowary.m_217043_().m_188503_(601);
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (--cooldown > 0 || !cassowary.isDayActivityTime()
                || cassowary.getCassowaryBehaviorState() != CassowaryBehaviorState.CALM
                || !cassowary.m_21573_().m_26571_()
                || cassowary.hasImmediateThreat()) return false;
        // The choice is made here and is read by the start, continuation and stop steps.
        action = cassowary.m_217043_().m_188501_() < 0.32F
                ? CassowaryBehaviorState.PECKING : CassowaryBehaviorState.LOOKING;
        return true;
    }

    @Override
    public void m_8056_() {
        cassowary.m_21573_().m_26573_();
        cassowary.setCassowaryBehaviorState(action);
    }

    @Override
    public boolean m_8045_() {
        return cassowary.getCassowaryBehaviorState() == action
                && !cassowary.hasImmediateThreat()
                && cassowary.getBehaviorTicks() < (action == CassowaryBehaviorState.LOOKING ? LOOK_TICKS : PECK_TICKS);
    }

    @Override
    public void m_8041_() {
        // CALM is restored only if the state is still this goal's action, so a state set by
        // another goal is left alone.
        if (cassowary.getCassowaryBehaviorState() == action) {
            cassowary.setCassowaryBehaviorState(CassowaryBehaviorState.CALM);
        }
        cooldown = 400 + cassowary.m_217043_().m_188503_(601);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
