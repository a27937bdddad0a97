/*
 * A cockatoo built on the budgerigar entity: it keeps the parent's behaviour and supplies its own
 * food tag, sounds, attributes, spawn rule, scale and flight profiles. All animation runs through
 * one GeckoLib controller, which picks a clip in fixed priority. A guide preview override comes
 * first, then flight, ground walking, sleeping or roosting, eating, dancing and preening, and last
 * a timed idle rotation kept in idle and nextIdleTick. setGuidePreviewAnimation sets the override,
 * and while it is not NONE it beats every live state. Breeding makes a child whose individual
 * model scale is inherited from both parents.
 */
package PelraNex.guaniao.content.bird.cockatoo;

import PelraNex.guaniao.content.bird.BirdFlockSoundLimiter;
import PelraNex.guaniao.content.bird.BirdGroundAnimation;
import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarBehaviorState;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.flight.BirdFlightAnimation;
import PelraNex.guaniao.content.bird.flight.BirdFlightProfile;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class CockatooEntity extends BudgerigarEntity {
  private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
  private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
  private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
  /**
   * Plays the eat clip once, then loops the plain idle until the controller is given another
   * animation.
   */
  private static final RawAnimation EAT = RawAnimation.begin().thenPlay("animation.eat").thenLoop("animation.idle");
  /**
   * Plays the settle-down clip once, then loops sleep_loop for as long as sleeping or roosting
   * lasts.
   */
  private static final RawAnimation SLEEP = RawAnimation.begin()
      .thenPlay("animation.sleep")
      .thenLoop("animation.sleep_loop");
  // Idle variations, alternated with the plain idle by pickIdle().
  private static final RawAnimation LOOK_AROUND = RawAnimation.begin().thenLoop("animation.idle_diff_1");
  private static final RawAnimation DISPLAY = RawAnimation.begin().thenLoop("animation.idle_diff_2");
  /**
   * NONE means live state drives the animation. The setter maps null to NONE, so the switch in
   * movementController never receives null, which would throw.
   */
  private GuidePreviewAnimation preview = GuidePreviewAnimation.NONE;
  private RawAnimation idle = IDLE;
  /**
   * Game time at which pickIdle may switch clips. It starts at 0 with idle set to IDLE, so the
   * first call at once picks one of the two variations.
   */
  private long nextIdleTick;

  public CockatooEntity(final EntityType<? extends CockatooEntity> type, final Level level) {
    super(type, level);
  }

  /**
   * Starts from the TamableAnimal attribute defaults and overrides four attributes with the
   * CockatooDefinition health, walk speed, flying speed and follow range.
   */
  public static AttributeSupplier.Builder createCockatooAttributes() {
    return TamableAnimal.m_21552_()
        .m_22268_(Attributes.f_22276_, CockatooDefinition.MAX_HEALTH)
        .m_22268_(Attributes.f_22279_, CockatooDefinition.WALK_SPEED)
        .m_22268_(Attributes.f_22280_, CockatooDefinition.FLYING_SPEED)
        .m_22268_(Attributes.f_22277_, CockatooDefinition.FOLLOW_RANGE);
  }

  /**
   * Spawning is refused unless the chunk holding pos is available; the block coordinates are
   * shifted right by 4 to get chunk coordinates, so x = 37 gives chunk 2. The block below must
   * carry one of four block tags, and the light value read at pos must exceed 8.
   */
  public static boolean canCockatooSpawn(final EntityType<CockatooEntity> type,
      final ServerLevelAccessor level, final MobSpawnType reason, final BlockPos pos,
      final RandomSource random) {
    if (!level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) {
      return false;
    }
    final BlockState below = level.m_8055_(pos.m_7495_());
    return (below.m_204336_(BlockTags.f_184228_) || below.m_204336_(BlockTags.f_144274_)
        || below.m_204336_(BlockTags.f_13035_) || below.m_204336_(BlockTags.f_13106_))
        && level.m_45524_(pos, 0) > 8;
  }

  @Override
  protected TagKey<Item> foodTag() {
    return BirdTags.COCKATOO_FOODS;
  }

  @Override
  protected int minimumEatingAnimationTicks() {
    return 120;
  }

  @Override
  public ResourceLocation getTextureResource() {
    return CockatooDefinition.TEXTURE;
  }

  @Override
  public BirdModelScaleProfile modelScaleProfile() {
    return BirdModelScaleProfile.COCKATOO;
  }

  @Override
  public BirdFlightProfile birdFlightProfile() {
    return BirdFlightProfile.UMBRELLA_COCKATOO;
  }

  /**
   * With the base flying speed of 0.37 the ratio is 1.0. A boosted 0.555 gives 1.5, which is
   * clamped down to 1.35.
   */
  @Override
  protected double flightAnimationSpeed() {
    // Scale by the flying speed relative to the base value, kept within 0.80..1.35x.
    return Mth.m_14008_(this.m_21133_(Attributes.f_22280_)
        / CockatooDefinition.FLYING_SPEED, 0.80D, 1.35D);
  }

  /**
   * The registered cockatoo type may return null, so the scale is only set on a real child. If the
   * mate is not a cockatoo, this bird's own scale is passed as both parent values.
   */
  @Nullable
  @Override
  public CockatooEntity getBreedOffspring(final ServerLevel level,
      final AgeableMob mate) {
    final CockatooEntity child =
        GuaniaoEntityTypes.COCKATOO.get().m_20615_(level);
    if (child != null) {
      final float otherScale = mate instanceof CockatooEntity parrot
          ? parrot.getIndividualModelScale() : this.getIndividualModelScale();
      child.setIndividualModelScale(BirdModelScale.inheritIndividualScale(
          child.m_217043_(), this.getIndividualModelScale(), otherScale,
          child.modelScaleProfile()));
    }
    return child;
  }

  @Override
  protected SoundEvent m_7515_() {
    return GuaniaoSoundEvents.COCKATOO_AMBIENT.get();
  }

  @Override
  protected SoundEvent getInteractionSound() {
    return GuaniaoSoundEvents.COCKATOO_INTERACT.get();
  }

  @Override
  public float m_6121_() {
    return 1.0F;
  }

  /**
   * The flock limiter scales the base interval of 180 for this bird.
   */
  @Override
  public int m_8100_() {
    return BirdFlockSoundLimiter.scaledAmbientInterval(this, 180);
  }

  /**
   * Volume is fixed at 0.78. Pitch is 0.95 plus a random fraction scaled by 0.18, so repeated
   * interactions vary slightly.
   */
  @Override
  protected void playInteractionSound() {
    this.m_5496_(this.getInteractionSound(), 0.78F,
        0.95F + this.m_217043_().m_188501_() * 0.18F);
  }

  @Override
  protected SoundEvent m_7975_(final DamageSource source) {
    return GuaniaoSoundEvents.COCKATOO_HURT.get();
  }

  @Override
  protected SoundEvent m_5592_() {
    return GuaniaoSoundEvents.COCKATOO_DEATH.get();
  }

  /**
   * Null is stored as NONE, which keeps the preview check and switch in movementController well
   * defined.
   */
  @Override
  public void setGuidePreviewAnimation(final GuidePreviewAnimation animation) {
    this.preview = animation == null ? GuidePreviewAnimation.NONE : animation;
  }

  @Override
  public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
    // Registers the single movement controller with a 4-tick transition.
    controllers.add(new BirdMovementAnimationController<>(this, "movement", 4, this::movementController));
  }

  private PlayState movementController(final AnimationState<CockatooEntity> state) {
    // Speed and transition are reset on every call because the flight branch changes both. Without
    // the reset, ground clips would keep the flight speed and snap without blending.
    state.getController().setAnimationSpeed(1.0D);
    state.getController().transitionLength(4);
    if (this.preview != GuidePreviewAnimation.NONE) {
      // CURIOUS and PREEN share the look-around clip, DANCE shows the display clip, and any other
      // preview value falls back to the plain idle.
      return state.setAndContinue(switch (this.preview) {
        case WALK -> WALK;
        case FLY -> FLY;
        case EAT -> EAT;
        case SLEEP -> SLEEP;
        case CURIOUS, PREEN -> LOOK_AROUND;
        case DANCE -> DISPLAY;
        default -> IDLE;
      });
    }
    // Flight is checked first, with no transition so the switch into the flight loop is immediate.
    // Its speed follows flightAnimationSpeed.
    if (this.shouldPlayFlyAnimation()) {
      state.getController().transitionLength(0);
      state.getController().setAnimationSpeed(this.flightAnimationSpeed());
      return BirdFlightAnimation.play(state, FLY);
    }
    final BudgerigarBehaviorState behavior = this.getBehaviorState();
    // Walking beats every behaviour state, so a bird that moves while flagged as eating or
    // preening shows the walk.
    if (BirdGroundAnimation.hasWalkMotion(this, state.isMoving())) {
      return BirdGroundAnimation.play(state, this, WALK);
    }
    // This order decides conflicts: sleeping or roosting wins over eating, eating over dancing,
    // and dancing over preening.
    if (behavior == BudgerigarBehaviorState.SLEEPING || behavior == BudgerigarBehaviorState.ROOSTING) {
      return state.setAndContinue(SLEEP);
    }
    if (behavior == BudgerigarBehaviorState.EATING) {
      return state.setAndContinue(EAT);
    }
    if (this.isDancing()) {
      return state.setAndContinue(DISPLAY);
    }
    if (behavior == BudgerigarBehaviorState.PREENING) {
      return state.setAndContinue(LOOK_AROUND);
    }
    return state.setAndContinue(this.pickIdle());
  }

  /**
   * Alternates between the plain idle and a variation. After a variation, the plain idle holds for
   * 100 to 199 ticks. After the plain idle, a coin flip picks a variation for 40 to 80 ticks.
   * Example: a variation expiring at tick 1000 gives the plain idle until somewhere from 1100 to
   * 1199. Switches happen only when this is called, so an expired timer waits until the bird
   * returns to idle.
   */
  private RawAnimation pickIdle() {
    final long now = this.m_9236_().m_46467_();
    if (now >= this.nextIdleTick) {
      if (this.idle != IDLE) {
        this.idle = IDLE;
        this.nextIdleTick = now + 100L + this.m_217043_().m_188503_(100);
      } else {
        this.idle = this.m_217043_().m_188499_() ? LOOK_AROUND : DISPLAY;
        this.nextIdleTick = now + 40L + this.m_217043_().m_188503_(41);
      }
    }
    return this.idle;
  }

  /**
   * Routes the base breeding hook to getBreedOffspring, so every breed path gets the inherited
   * model scale.
   */
  @Nullable
  @Override
  public AgeableMob m_142606_(final ServerLevel level, final AgeableMob mob) {
    return this.getBreedOffspring(level, mob);
  }
}
