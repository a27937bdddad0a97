/*
 * Steers the heron's own flights by writing its vertical velocity directly each tick and aiming
 * its move control at a point one step ahead along a direction. takeOff starts a flight. Each
 * later tick calls tickHighTransitFlight or tickOpenLanding, or, once shouldBeginLandingApproach
 * holds, tickLandingApproach, and each of these also sets the behavior state. Ground heights and
 * directions come from NightHeronLandingSelector. A touchdown puts the heron at the ground height,
 * zeroes its velocity and settles it to IDLE.
 */
package PelraNex.guaniao.content.bird.nightheron;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Steers a night heron's own flights: take-off, high cruising, the approach to a landing spot and an open landing. */
final class NightHeronFlightController {
    private static final double CRUISE_HEIGHT = 18.0D;
    private static final double CRUISE_SPEED = 0.36D;
    private static final double APPROACH_SPEED = 0.3D;
    private static final double OPEN_LANDING_SPEED = 0.18D;
    private static final double OPEN_LANDING_SINK = 0.25D;

    private NightHeronFlightController() {
    }

    static void takeOff(final NightHeronEntity nightHeron, final Vec3 direction, final double speed, final double climb) {
        nightHeron.m_21573_().m_26573_();
        nightHeron.beginControlledFlight();
        fly(nightHeron, direction, speed, climb);
    }

    /** Cruises along the direction, climbing to (or sinking back to) cruising height over the ground. */
    static void tickHighTransitFlight(final NightHeronEntity nightHeron, final Vec3 direction) {
        nightHeron.setBehaviorState(NightHeronBehaviorState.TRANSIT_FLIGHT);
        final double cruise = NightHeronLandingSelector.groundHeightBelow(nightHeron) + CRUISE_HEIGHT;
        // The climb is a tenth of the gap to cruise height, clamped to -0.2..0.3. Ten blocks below
        // cruise gives 1.0, clamped to 0.3. One block below gives 0.1. Five blocks above gives
        // -0.5, clamped to a sink of 0.2.
        fly(nightHeron, direction, CRUISE_SPEED, Mth.m_14008_((cruise - nightHeron.m_20186_()) * 0.1D, -0.2D, 0.3D));
    }

    /** With nowhere chosen to land: glides down along the direction and lands where it touches the ground. */
    static void tickOpenLanding(final NightHeronEntity nightHeron, final Vec3 direction) {
        nightHeron.setBehaviorState(NightHeronBehaviorState.LANDING);
        final double ground = NightHeronLandingSelector.groundHeightBelow(nightHeron);
        if (nightHeron.m_20186_() - ground <= OPEN_LANDING_SINK) {
            land(nightHeron, ground);
            return;
        }
        // While more than 0.25 above the ground it sinks a full 0.25 per tick at 0.18 forward
        // speed, so the last step lands rather than passing below the ground.
        fly(nightHeron, direction, OPEN_LANDING_SPEED, -Math.min(OPEN_LANDING_SINK, nightHeron.m_20186_() - ground));
    }

    /** Time is up, or the spot is within the approach distance. */
    static boolean shouldBeginLandingApproach(final NightHeronEntity nightHeron, final BlockPos target, final int remainingTicks,
            final double approachDistance) {
        // A remaining time of zero or less forces the approach even when the spot is still far
        // off. The distance is horizontal, to the middle of the target block.
        return remainingTicks <= 0 || horizontalDistance(nightHeron, target) <= approachDistance;
    }

    /** Flies toward the spot, sinking so as to reach it; true once the heron stands there. */
    static boolean tickLandingApproach(final NightHeronEntity nightHeron, final BlockPos target) {
        nightHeron.setBehaviorState(NightHeronBehaviorState.LANDING);
        final double distance = horizontalDistance(nightHeron, target);
        final double height = nightHeron.m_20186_() - target.m_123342_();
        // A negative height also passes, so a heron below the spot and within half a block is set
        // up onto the target's y.
        if (distance < 0.5D && height <= 0.6D) {
            land(nightHeron, target.m_123342_());
            return true;
        }
        // Spreads the height to lose over the ticks left at APPROACH_SPEED, at least one tick.
        // Three blocks away (10 ticks) and two blocks up gives a climb of -0.2. The clamp caps the
        // sink at 0.5 and the rise at 0.2.
        final double ticksLeft = Math.max(1.0D, distance / APPROACH_SPEED);
        fly(nightHeron, NightHeronLandingSelector.directionTo(target, nightHeron), Math.min(APPROACH_SPEED, distance),
                Mth.m_14008_(-height / ticksLeft, -0.5D, 0.2D));
        return false;
    }

    /**
     * Only the vertical velocity is replaced; the horizontal part is kept. The move-control speed
     * is divided by the heron's Attributes.f_22279_ value, so it works as a multiplier on that
     * attribute.
     */
    private static void fly(final NightHeronEntity nightHeron, final Vec3 direction, final double speed, final double climb) {
        final Vec3 velocity = nightHeron.m_20184_();
        nightHeron.m_20334_(velocity.f_82479_, climb, velocity.f_82481_);
        if (direction.m_82556_() > 1.0E-4D && speed > 0.0D) {
            final Vec3 wanted = nightHeron.m_20182_().m_82549_(direction.m_82490_(speed));
            nightHeron.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_,
                    speed / nightHeron.m_21133_(Attributes.f_22279_));
        }
    }

    private static void land(final NightHeronEntity nightHeron, final double groundY) {
        nightHeron.m_6034_(nightHeron.m_20185_(), groundY, nightHeron.m_20189_());
        nightHeron.m_20334_(0.0D, 0.0D, 0.0D);
        nightHeron.settleInterruptedFlight(NightHeronBehaviorState.IDLE);
    }

    private static double horizontalDistance(final NightHeronEntity nightHeron, final BlockPos target) {
        // The 0.5 offsets measure to the middle of the target block, and y is ignored.
        final double dx = target.m_123341_() + 0.5D - nightHeron.m_20185_();
        final double dz = target.m_123343_() + 0.5D - nightHeron.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
