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
    private net.minecraft.world.phys.Vec3 flightDirection = net.minecraft.world.phys.Vec3.ZERO;
    private int remainingTicks;

    public NightHeronHighTransitGoal(NightHeronEntity nightHeron) {
        this.nightHeron = nightHeron;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (nightHeron.isTame()) return false;
        int chance = nightHeron.level().isRaining() ? 650 : 900;
        return nightHeron.isActiveTime()
                && nightHeron.onGround()
                && nightHeron.getTarget() == null
                && !nightHeron.hasExternalFright()
                && nightHeron.getRandom().nextInt(chance) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        if (nightHeron.isTame()) return false;
        return nightHeron.isControlledFlightActive()
                && (remainingTicks > 0 || !nightHeron.onGround())
                && !nightHeron.hasExternalFright();
    }

    @Override
    public void start() {
        this.remainingTicks = 120 + nightHeron.getRandom().nextInt(101);
        this.landingTarget = NightHeronLandingSelector.findTransitLanding(nightHeron, 28, 72);
        this.flightDirection = landingTarget != null
                ? NightHeronLandingSelector.directionTo(landingTarget, nightHeron)
                : randomDirection();
        NightHeronFlightController.takeOff(nightHeron, flightDirection, 0.36D, 0.72D);
    }

    @Override
    public void stop() {
        remainingTicks = 0;
        landingTarget = null;
        flightDirection = net.minecraft.world.phys.Vec3.ZERO;
        nightHeron.getNavigation().stop();
        nightHeron.settleInterruptedFlight(NightHeronBehaviorState.IDLE);
    }

    @Override
    public void tick() {
        remainingTicks--;
        nightHeron.getNavigation().stop();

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
                remainingTicks = 0;
            }
            return;
        }

        if (landingTarget != null) {
            flightDirection = NightHeronLandingSelector.directionTo(landingTarget, nightHeron);
        } else if (flightDirection.lengthSqr() <= 0.0001D || nightHeron.horizontalCollision || remainingTicks % 40 == 0) {
            flightDirection = randomDirection();
        }

        NightHeronFlightController.tickHighTransitFlight(nightHeron, flightDirection);
    }

    private net.minecraft.world.phys.Vec3 randomDirection() {
        float angle = nightHeron.getRandom().nextFloat() * ((float) Math.PI * 2.0F);
        return new net.minecraft.world.phys.Vec3(Mth.cos(angle), 0.0D, Mth.sin(angle));
    }
}
