// Stand-in for GeckoLib's AnimationProcessor, with only the members this mod calls.
package software.bernie.geckolib.core.animation;

public class AnimationProcessor {
    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {
    }
}
