// Stand-in for GeckoLib's AnimationController: runs its handler when processed and keeps the animation the
// handler chose; the current animation is the first stage of that choice (no keyframes are played here).
package software.bernie.geckolib.core.animation;

import javax.annotation.Nullable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private int transitionLength;
    private double animationSpeed = 1.0;
    @Nullable private RawAnimation animation;
    @Nullable private AnimationProcessor.QueuedAnimation current;

    public AnimationController(final T animatable, final String name, final int transitionTickTime, final AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.handler = handler;
    }

    public String getName() { return this.name; }

    public AnimationController<T> transitionLength(final int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public AnimationController<T> setAnimationSpeed(final double speed) {
        this.animationSpeed = speed;
        return this;
    }

    public void setAnimation(final RawAnimation animation) {
        // A null animation throws here, but GeckoLib stops the controller when the animation is
        // null or has no stages.
        if (animation.equals(this.animation)) return;
        this.animation = animation;
        final Animation first = animation.getAnimationStages().isEmpty() ? null : animation.getAnimationStages().get(0);
        this.current = first == null ? null : new AnimationProcessor.QueuedAnimation(first, first.loopType());
    }

    @Nullable
    public RawAnimation getRawAnimation() { return this.animation; }

    public void forceAnimationReset() {
        // This stub replays the stored animation at once, while GeckoLib only flags a reset that
        // the next setAnimation call applies.
        final RawAnimation previous = this.animation;
        this.animation = null;
        if (previous != null) this.setAnimation(previous);
    }

    @Nullable
    public AnimationProcessor.QueuedAnimation getCurrentAnimation() { return this.current; }

    /** Runs the handler for this frame; STOP clears the animation. */
    public PlayState process(final AnimationState<T> state) {
        state.withController(this);
        final PlayState result = this.handler.handle(state);
        if (result == PlayState.STOP) {
            this.animation = null;
            this.current = null;
        }
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
