// Stand-in for GeckoLib's AnimationState: what one frame's handler sees of the animatable, with only the
// members this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Carries one frame's partial tick, movement flag, controller and data to the animation handlers.
 */
public class AnimationState<T extends GeoAnimatable> {
    private final float partialTick;
    private final boolean isMoving;
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    private AnimationController<T> controller;

    /**
     * The animatable, limbSwing and limbSwingAmount are dropped here, unlike GeckoLib, which keeps
     * them for its getters.
     */
    public AnimationState(final T animatable, final float limbSwing, final float limbSwingAmount, final float partialTick, final boolean isMoving) {
        this.partialTick = partialTick;
        this.isMoving = isMoving;
    }

    AnimationState<T> withController(final AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    public float getPartialTick() { return this.partialTick; }

    public boolean isMoving() { return this.isMoving; }

    public AnimationController<T> getController() { return this.controller; }

    public PlayState setAndContinue(final RawAnimation animation) {
        this.controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }

    public boolean isCurrentAnimation(final RawAnimation animation) {
        return animation.equals(this.controller.getRawAnimation());
    }

    public void resetCurrentAnimation() { this.controller.forceAnimationReset(); }

    public <D> void setData(final DataTicket<D> ticket, final D value) { this.data.put(ticket, value); }
}
