/*
 * Runs a heron's timed transit flight. It can start only for an untamed heron that is on the
 * ground, has no target and no external fright, and passes a random roll. On takeoff it looks for
 * a landing spot using bounds 28 and 72 and heads toward it, or picks a random horizontal heading
 * if none is found. Each tick spends the flight budget and steers. When the budget is gone it
 * searches nearer (10 to 36) or comes down in the open. Stopping resets the target, heading and
 * budget, and settles the heron idle.
 */
package PelraNex.guaniao.content.bird.nightheron;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * High-altitude transit flight.
 *
 * <p>Takes off from the ground, flies through open air for a limited time, then lands at a
 * selected landing target or, if none is found, in the open.  Tamed herons are excluded.</p>
 */
public class NightHeronHighTransitGoal extends Goal {
    private final NightHeronEntity nightHeron;
    private BlockPos landingTarget;
    /**
     * A zero vector means no heading yet, which makes the tick pick a random one.
     */
    private Vec3 flightDirection = Vec3.f_82478_;
    private int remainingTicks;

    public NightHeronHighTransitGoal(NightHeronEntity nightHeron) {
        this.nightHeron = nightHeron;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (nightHeron.m_21824_()) return false;
        // Each check succeeds with a chance of 1 in 650 when the world check is true, otherwise 1
        // in 900.
        int chance = nightHeron.m_9236_().m_46471_() ? 650 : 900;
        return nightHeron.isActiveTime()
                && nightHeron.m_20096_()
                && nightHeron.m_5448_() == null
                && !nightHeron.hasExternalFright()
                && nightHeron.m_217043_().m_188503_(chance) == 0;
    }

    @Override
    public boolean m_8045_() {
        if (nightHeron.m_21824_()) return false;
        return nightHeron.isControlledFlightActive()
                && (remainingTicks > 0 || !nightHeron.m_20096_())
                && !nightHeron.hasExternalFright();
    }

    @Override
    public void m_8056_() {
        // nextInt(101) yields 0 to 100, so the budget is 120 to 220 ticks.
        this.remainingTicks = 120 + nightHeron.m_217043_().m_188503_(101);
        this.landingTarget = NightHeronLandingSelector.findTransitLanding(nightHeron, 28, 72);
        this.flightDirection = landingTarget != null
                ? NightHeronLandingSelector.directionTo(landingTarget, nightHeron)
                : randomDirection();
        NightHeronFlightController.takeOff(nightHeron, flightDirection, 0.36D, 0.72D);
    }

    @Override
    public void m_8041_() {
        remainingTicks = 0;
        landingTarget = null;
        flightDirection = Vec3.f_82478_;
        nightHeron.m_21573_().m_26573_();
        nightHeron.settleInterruptedFlight(NightHeronBehaviorState.IDLE);
    }

    @Override
    public void m_8037_() {
        remainingTicks--;
        nightHeron.m_21573_().m_26573_();

        // The nearer search repeats every tick until a spot turns up; until then the heron keeps
        // descending in the open.
        if (remainingTicks <= 0 && landingTarget == null) {
            landingTarget = NightHeronLandingSelector.findTransitLanding(nightHeron, 10, 36);
            if (landingTarget == null) {
                NightHeronFlightController.tickOpenLanding(nightHeron, flightDirection);
                return;
            }
        }

        if (landingTarget != null
                && NightHeronFlightController.shouldBeginLandingApproach(nightHeron, landingTarget, remainingTicks, 26.0D)) {
            if (NightHeronFlightController.tickLandingApproach(nightHeron, landingTarget)) {
                // Zeroing the budget lets the continue check end the goal as soon as the heron
                // touches down.
                remainingTicks = 0;
            }
            return;
        }

        if (landingTarget != null) {
            flightDirection = NightHeronLandingSelector.directionTo(landingTarget, nightHeron);
        } else if (flightDirection.m_82556_() <= 0.0001D || nightHeron.f_19862_ || remainingTicks % 40 == 0) {
            flightDirection = randomDirection();
        }

        NightHeronFlightController.tickHighTransitFlight(nightHeron, flightDirection);
    }

    private Vec3 randomDirection() {
        // The angle is uniform in [0, 2π), so the result is a unit vector with no vertical part.
        float angle = nightHeron.m_217043_().m_188501_() * ((float) Math.PI * 2.0F);
        return new Vec3(Mth.m_14089_(angle), 0.0D, Mth.m_14031_(angle));
    }
}
