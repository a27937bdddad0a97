/*
 * A sparrow-based bird that registers its own movement controller. On each animation update,
 * animate() picks a guide preview if one is set. Otherwise it plays the fly loop while
 * isBirdFlightActive, then walk while the state reports movement, and idle in any other case. A
 * preview set through setGuidePreviewAnimation overrides live behaviour until it is set again.
 */
package PelraNex.guaniao.content.bird.myna;

import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.content.bird.species.SparrowProfile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/** A myna: a starling that lives the sparrow's life, with its own animations. */
public class MynaEntity extends SparrowEntity {
    /**
     * These names must match the animation keys of the myna's model. IDLE_2 is reached only
     * through a guide preview.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation IDLE_2 = RawAnimation.begin().thenLoop("animation.idle_2");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");

    /**
     * While this is null, the myna animates from its live behaviour.
     */
    @Nullable
    private GuidePreviewAnimation mynaPreview;

    public MynaEntity(EntityType<? extends MynaEntity> type, Level level) {
        super(type, level, SparrowProfile.INSTANCE);
    }

    public void setGuidePreviewAnimation(GuidePreviewAnimation animation) {
        mynaPreview = animation;
    }

    @Override
    public BirdModelScaleProfile modelScaleProfile() {
        return BirdModelScaleProfile.MYNA;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This registers one controller named movement with 4 transition ticks, and animate is its
        // state handler.
        controllers.add(new BirdMovementAnimationController<>(this, "movement", 4, this::animate));
    }

    private PlayState animate(AnimationState<MynaEntity> state) {
        if (mynaPreview != null) {
            // The switch covers every preview constant, each mapped to the animation of the same
            // name. A new constant needs its own case here.
            return state.setAndContinue(switch (mynaPreview) {
                case IDLE -> IDLE;
                case IDLE_2 -> IDLE_2;
                case FLY -> FLY;
                case WALK -> WALK;
            });
        }
        // Flight comes before the ground check, so a bird airborne while moving plays FLY, not
        // WALK.
        if (isBirdFlightActive()) {
            return state.setAndContinue(FLY);
        }
        return state.setAndContinue(state.isMoving() ? WALK : IDLE);
    }

    /** The animation a guide shows the myna playing. */
    public enum GuidePreviewAnimation {
        IDLE,
        IDLE_2,
        FLY,
        WALK
    }
}
