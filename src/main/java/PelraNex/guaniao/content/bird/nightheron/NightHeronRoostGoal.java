/*
 * Holds a night heron in place while it roosts. The goal may start only on the ground, with no
 * m_5448_ result, no fright, no interrupted rest and roost cover near. Each update stops
 * navigation and horizontal motion. On stopping, the goal picks the next state unless an escape
 * has taken over.
 */
package PelraNex.guaniao.content.bird.nightheron;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a grounded night heron still on its roost ({@link NightHeronBehaviorState#ROOSTING})
 * while it should be roosting near roost cover. The goal ends on fright, an interrupted
 * rest, leaving the ground or an escape.
 */
public class NightHeronRoostGoal extends Goal {

    private final NightHeronEntity bird;

    public NightHeronRoostGoal(NightHeronEntity bird) {
        this.bird = bird;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Unlike the continue check, starting also needs m_5448_ to be null and roost cover to be
        // near. Once roosting, the bird can stay even if cover is no longer detected.
        return bird.shouldRoost()
                && bird.m_20096_()
                && bird.m_5448_() == null
                && !bird.hasExternalFright()
                && !bird.isRestInterrupted()
                && isNearRoostCover();
    }

    @Override
    public boolean m_8045_() {
        // Also ends as soon as the behaviour state is an escape state. Cover is not checked again
        // here.
        return bird.shouldRoost()
                && bird.m_20096_()
                && !bird.hasExternalFright()
                && !bird.isRestInterrupted()
                && !bird.getBehaviorState().isEscape();
    }

    @Override
    public void m_8056_() {
        bird.setBehaviorState(NightHeronBehaviorState.ROOSTING);
        bird.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        // An escape state is left as it is, so the escape behaviour keeps control. Otherwise the
        // bird goes to ALERT_FREEZE when its rest was interrupted, and to IDLE when it was not.
        if (!bird.getBehaviorState().isEscape()) {
            bird.setBehaviorState(bird.isRestInterrupted()
                    ? NightHeronBehaviorState.ALERT_FREEZE
                    : NightHeronBehaviorState.IDLE);
        }
    }

    @Override
    public void m_8037_() {
        // Repeats the stop each update and zeroes the X and Z motion. The vertical component
        // f_82480_ is kept. ROOSTING is set again each time.
        bird.m_21573_().m_26573_();
        Vec3 velocity = bird.m_20184_();
        bird.m_20334_(0.0, velocity.f_82480_, 0.0);
        bird.setBehaviorState(NightHeronBehaviorState.ROOSTING);
    }

    private boolean isNearRoostCover() {
        // Either the bird's own block is a roosting spot, or hasRoostCoverNear finds cover with 5
        // as its range argument.
        return NightHeronLandingSelector.isRoostingSpot(bird.m_9236_(), bird.m_20183_())
                || NightHeronLandingSelector.hasRoostCoverNear(bird, 5);
    }
}
