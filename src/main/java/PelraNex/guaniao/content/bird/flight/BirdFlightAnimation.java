/*
 * Starts the given flight animation with setAndContinue and returns the resulting play state.
 * Callers decide when flight applies.
 */
package PelraNex.guaniao.content.bird.flight;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/** Plays a bird's flight loop. */
public final class BirdFlightAnimation {
    private BirdFlightAnimation() {
    }

    public static <T extends GeoAnimatable> PlayState play(final AnimationState<T> state, final RawAnimation fly) {
        return state.setAndContinue(fly);
    }
}
