package PelraNex.guaniao.content.bird;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;

/** The controller that plays a bird's body animations (idle, walk, fly, eat, sleep). */
public class BirdMovementAnimationController<T extends GeoAnimatable> extends AnimationController<T> {
    public BirdMovementAnimationController(final T bird, final String name, final int transitionTicks,
            final AnimationStateHandler<T> handler) {
        super(bird, name, transitionTicks, handler);
    }
}
