/*
 * Plays ground walk animations at a pace tied to the bird's horizontal speed. hasWalkMotion
 * decides whether walking applies, and play then sets the controller's speed and the looping walk
 * animation.
 */
package PelraNex.guaniao.content.bird;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/** Walk animations on the ground, played at the pace of the bird's ground speed. */
public final class BirdGroundAnimation {
    private static final double MIN_WALK_SPEED = 0.01D;

    private BirdGroundAnimation() {
    }

    public static boolean hasWalkMotion(final Mob bird, final boolean moving) {
        // Walking needs m_20096_ to hold. With the moving flag false, a drift of 0.01 blocks per
        // tick or less still counts as standing.
        return bird.m_20096_() && (moving || horizontalSpeed(bird) > MIN_WALK_SPEED);
    }

    public static <T extends GeoAnimatable> PlayState play(final AnimationState<T> state, final Mob bird, final RawAnimation walk) {
        // This overload uses the WALK gait, whose stride speed is 0.1.
        return play(state, bird, walk, BirdWalkStride.Gait.WALK);
    }

    public static <T extends GeoAnimatable> PlayState play(final AnimationState<T> state, final Mob bird, final RawAnimation walk,
            final BirdWalkStride.Gait gait) {
        // The speed is ground speed divided by the gait's stride speed, clamped to 0.5–2. With
        // WALK, 0.15 gives 1.5, 0.3 gives 3 and is capped at 2, and 0.02 gives 0.2 and is raised
        // to 0.5.
        state.getController().setAnimationSpeed(Mth.m_14008_(horizontalSpeed(bird) / gait.strideSpeed(), 0.5D, 2.0D));
        return state.setAndContinue(walk);
    }

    public static double horizontalSpeed(final Entity entity) {
        return entity.m_20184_().m_165924_();
    }
}
