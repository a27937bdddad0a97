// Stand-in for GeckoLib's RawAnimation: the stages (animation name and loop) to play in order.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Animation> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation then(final String animationName, final Animation.LoopType loopType) {
        this.stages.add(new Animation(animationName, loopType));
        return this;
    }

    /**
     * These stages get DEFAULT here, while GeckoLib's thenPlay gives PLAY_ONCE.
     */
    public RawAnimation thenPlay(final String animationName) { return this.then(animationName, Animation.LoopType.DEFAULT); }

    public RawAnimation thenLoop(final String animationName) { return this.then(animationName, Animation.LoopType.LOOP); }

    public List<Animation> getAnimationStages() { return this.stages; }

    @Override
    public boolean equals(final Object other) {
        return other instanceof RawAnimation raw && raw.stages.equals(this.stages);
    }

    @Override
    public int hashCode() { return this.stages.hashCode(); }

    @Override
    public String toString() { return this.stages.toString(); }
}
