package PelraNex.guaniao.content.bird.flight;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Decides when a bird shows its flight animation. */
public final class BirdFlightController {
    private static final double FALL_SPEED = 0.08D;

    private BirdFlightController() {
    }

    /**
     * Flying while its state says it is airborne and it is off the ground (or floats), or while it is off the
     * ground and floats, climbs or drops quickly, or has been airborne for more than a few ticks.
     */
    public static boolean shouldPlayFlyAnimation(final Mob bird, final boolean airborneState, final boolean onGround,
            final boolean noGravity, final Vec3 movement, final int airborneTicks) {
        if (BirdFlightLock.isFlightDisabled(bird) || bird.m_20159_()) {
            return false;
        }
        if (airborneState) {
            return !onGround || noGravity;
        }
        return !onGround && (noGravity || Math.abs(movement.f_82480_) > FALL_SPEED || airborneTicks > 4);
    }
}
