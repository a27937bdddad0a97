/*
 * Drives a sparrow from its per-tick server step and a set of inner goals, all sharing the synced
 * behaviour state, command mode, model scale and flying flag. Ticking runs the brain, fixes a home
 * on the first tick on the ground, expires timed states, and then handles flight, threats, and the
 * owner's command or rest time, in that order. A threat or damage alarms every nearby sparrow of
 * the same type, and each takes off on its own timed escape flight unless it is grounded. Feeding
 * by hand or throwing food raises trust, which stops threats from being noticed. Subclasses switch
 * goals and flight length on or off through the overridable hooks, and the individual model scale
 * is rolled, inherited, saved and sanitised through BirdModelScale.
 */
package PelraNex.guaniao.content.bird.sparrow;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.content.bird.BirdFlockSoundLimiter;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdGroundAnimation;
import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdSoundVolume;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.BirdWalkStride;
import PelraNex.guaniao.content.bird.brain.BirdBrain;
import PelraNex.guaniao.content.bird.brain.BirdSpeciesProfile;
import PelraNex.guaniao.content.bird.command.BirdCommandMode;
import PelraNex.guaniao.content.bird.command.BirdStayGoal;
import PelraNex.guaniao.content.bird.command.CommandableBird;
import PelraNex.guaniao.content.bird.flight.BirdFlightAnimation;
import PelraNex.guaniao.content.bird.flight.BirdFlightAware;
import PelraNex.guaniao.content.bird.flight.BirdFlightController;
import PelraNex.guaniao.content.bird.flight.BirdFlightLock;
import PelraNex.guaniao.content.bird.flight.BirdFlightProfile;
import PelraNex.guaniao.content.bird.flock.BirdFlockManager;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.scale.ScalableBirdModel;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A sparrow: pecks about, hops between perches, picks up the foods of its tag dropped near it, keeps to the spot
 * it settled in and moves on when there is nothing to eat, roosts at rest time, flees a threat with its flock in a
 * flight, trusts players who feed it, and can be tamed with food and given commands by its owner. Kinds of
 * sparrow built on it turn these habits on and off through the protected hooks.
 */
public class SparrowEntity extends TamableAnimal implements GeoEntity, ScalableBirdModel, CommandableBird,
        BirdFlightAware, BirdSleepWakeable {
    /**
     * Each is synced to clients. Enum values are stored as ordinals and read back through byId,
     * and the scale is sanitised on both read and write.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_STATE = SynchedEntityData.m_135353_(SparrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COMMAND_MODE = SynchedEntityData.m_135353_(SparrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> MODEL_SCALE = SynchedEntityData.m_135353_(SparrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(SparrowEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    private static final RawAnimation PECK = RawAnimation.begin().then("animation.eat", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation TAIL = RawAnimation.begin().then("animation.idle_diff_1", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation LOOK_AROUND = RawAnimation.begin().then("animation.idle_diff_2", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation ROOST = RawAnimation.begin().then("animation.sleep", Animation.LoopType.PLAY_ONCE).thenLoop("animation.sleep_loop");
    private static final String TRUST_NBT_KEY = "FlockTrust";
    private static final String HOME_NBT_KEY = "SparrowHome";
    private static final String FLIGHT_NBT_KEY = "FlightTicks";
    /**
     * Timings in ticks: 600 ticks of trust after feeding, a 30 or 80 tick escape flight, and its
     * last 8 ticks count as landing.
     */
    private static final int FED_TRUST_TICKS = 600;
    private static final int SHORT_FLIGHT_TICKS = 30;
    private static final int LONG_FLIGHT_TICKS = 80;
    private static final int LANDING_TICKS = 8;
    /**
     * The vertical speed set on each flight tick: upward in the first half, downward in the second
     * half until the bird is on the ground.
     */
    private static final double FLIGHT_CLIMB = 0.15D;
    private static final double FLOCK_RADIUS = 8.0D;
    /**
     * Stored squared so they compare directly with squared distances: 3 blocks for a threat, 3 for
     * following the owner, and 16 for straying from home.
     */
    private static final double THREAT_DISTANCE_SQR = 3.0D * 3.0D;
    private static final double OWNER_FOLLOW_DISTANCE_SQR = 3.0D * 3.0D;
    private static final double HOME_RANGE_SQR = 16.0D * 16.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final BirdBrain brain;
    /**
     * Client-side preview only: anything other than NONE overrides every other animation in
     * animate.
     */
    private GuidePreviewAnimation guidePreview = GuidePreviewAnimation.NONE;
    /**
     * Ticks left in a timed state; when it reaches 0 the state goes back to IDLE. Zero means the
     * state is not timed.
     */
    private int behaviorTicks;
    private int trustTicks;
    /**
     * Ticks left in an escape flight; 0 means the bird is not in a flight run by tickFlight.
     */
    private int flightTicks;
    /**
     * The point the current flight flees from. It is not saved, so a flight resumed from a save
     * counts down without being steered.
     */
    @Nullable
    private Vec3 threatSource;
    @Nullable
    private BlockPos home;

    public SparrowEntity(EntityType<? extends SparrowEntity> type, Level level, BirdSpeciesProfile profile) {
        super(type, level);
        // The brain is assigned only after the super constructor returns. Goals registered from
        // that constructor must not touch it before they run.
        this.brain = new BirdBrain(this, profile);
        if (!level.m_5776_()) {
            // The scale is rolled only on the server; clients receive it through MODEL_SCALE.
            setIndividualModelScale(BirdModelScale.randomIndividualScale(f_19796_, modelScaleProfile()));
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22280_, 0.5D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(BEHAVIOR_STATE, SparrowBehaviorState.IDLE.ordinal());
        f_19804_.m_135372_(COMMAND_MODE, BirdCommandMode.FREE.ordinal());
        f_19804_.m_135372_(MODEL_SCALE, 1.0F);
        f_19804_.m_135372_(FLYING, false);
    }

    /** Runs from the host's constructor: the goals read the bird's state only once they run. */
    @Override
    protected void m_8099_() {
        // Lower numbers take priority: the stay command wins over breeding, breeding over
        // foraging, then roosting, keeping home, migrating, and idle habits last.
        f_21345_.m_25352_(2, new BirdStayGoal<>(this));
        f_21345_.m_25352_(3, new BreedGoal(this, 0.8D));
        // The hooks are read while the goals are being registered, so a subclass that overrides
        // them must not depend on its own fields, which are not yet set at that point.
        if (usesSparrowBreadcrumbGoal()) {
            f_21345_.m_25352_(4, new BreadcrumbGoal());
        }
        f_21345_.m_25352_(5, new RoostGoal());
        if (usesSparrowSettlementHome()) {
            f_21345_.m_25352_(6, new SettlementHomeGoal());
        }
        if (usesSparrowMigrationGoal()) {
            f_21345_.m_25352_(7, new MigrationGoal());
        }
        f_21345_.m_25352_(8, new DecorativeGoal());
    }

    /** The foods this bird eats. */
    protected TagKey<Item> foodTag() {
        return BirdTags.JAVA_SPARROW_FOODS;
    }

    /** Whether it looks for food dropped near it on its own. */
    protected boolean usesSparrowBreadcrumbGoal() {
        return true;
    }

    /** Whether it keeps to the spot it first settled in. */
    protected boolean usesSparrowSettlementHome() {
        return true;
    }

    /** Whether a wild one moves on to new ground when its species wants to. */
    protected boolean usesSparrowMigrationGoal() {
        return true;
    }

    /** Whether its escape flights are short hops rather than long flights. */
    protected boolean prefersShortFlights() {
        return false;
    }

    /** Whether idle pecking, tail flicks, looking about and hops between perches are held back just now. */
    protected boolean blocksSparrowDecorativeBehavior() {
        return getBehaviorState() == SparrowBehaviorState.ROOSTING;
    }

    /** What the species adds to a spot's worth as a perch (or a roost), on top of the sparrow's own liking. */
    protected double speciesPerchPreferenceScore(BlockPos pos, BlockState below, boolean roosting) {
        return 0.0;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        brain.tick();
        // The home is fixed the first time the bird stands on the ground, and only if it has no
        // saved home.
        if (home == null && usesSparrowSettlementHome() && m_20096_()) {
            home = m_20183_();
        }
        // Only a state set by setBehaviorStateFor has a running timer. setBehaviorState zeroes the
        // timer, so a state set that way is never expired here.
        if (behaviorTicks > 0 && --behaviorTicks == 0) {
            setBehaviorState(SparrowBehaviorState.IDLE);
        }
        if (trustTicks > 0) {
            trustTicks--;
        }
        tickFlight();
        tickThreat();
        tickCommandAndRest();
    }

    private void tickFlight() {
        if (flightTicks <= 0) {
            return;
        }
        // The flight ends when its counter reaches 0 or when flight is locked for this bird.
        // Either way it clears the threat, the flying flag and no-gravity, and goes back to IDLE.
        if (--flightTicks == 0 || BirdFlightLock.isFlightDisabled(this)) {
            flightTicks = 0;
            threatSource = null;
            f_19804_.m_135381_(FLYING, false);
            m_20242_(false);
            setBehaviorState(SparrowBehaviorState.IDLE);
            return;
        }
        if (threatSource != null) {
            // A horizontal unit vector from the threat to the bird. If the two positions match it
            // has zero length, and the bird only climbs or sinks.
            Vec3 away = new Vec3(m_20185_() - threatSource.f_82479_, 0.0D, m_20189_() - threatSource.f_82481_).m_82541_();
            // up and away for the first half of the flight, then down until it stands on the ground again
            double climb = flightTicks * 2 > (prefersShortFlights() ? SHORT_FLIGHT_TICKS : LONG_FLIGHT_TICKS) ? FLIGHT_CLIMB
                    : m_20096_() ? 0.0D : -FLIGHT_CLIMB;
            Vec3 target = m_20182_().m_82549_(away.m_82490_(4.0D));
            m_20334_(m_20184_().f_82479_, climb, m_20184_().f_82481_);
            // Aims 4 blocks further along the away direction. The speed is flying speed divided by
            // walking speed, which is 0.5 / 0.25 = 2 with the default attributes.
            m_21566_().m_6849_(target.f_82479_, m_20186_() + climb, target.f_82481_,
                    m_21133_(Attributes.f_22280_) / m_21133_(Attributes.f_22279_));
        }
    }

    /** A wild bird that does not trust players takes off, with its flock, from one coming too close. */
    private void tickThreat() {
        // Checked only on every fifth tick, and only for a wild bird that is not trusting and not
        // already flying.
        if (m_21824_() || trustTicks > 0 || isBirdFlightActive() || f_19797_ % 5 != 0) {
            return;
        }
        Player player = brain.senses().nearestPlayer();
        // The player must be within 3 blocks, must not be tempting the bird, and the brain's risk
        // score must be above 0.5. The whole flock is then alarmed, not just this bird.
        if (player != null && m_20280_(player) < THREAT_DISTANCE_SQR
                && !brain.profile().isTemptingPlayer(player) && brain.computeRiskScore() > 0.5F) {
            alarmFlock(player.m_20182_());
        }
    }

    private void tickCommandAndRest() {
        BirdCommandMode mode = getBirdCommandMode();
        if (m_21824_() && mode == BirdCommandMode.FOLLOW && !isBirdFlightActive()) {
            LivingEntity owner = m_269323_();
            if (owner != null && m_20280_(owner) > OWNER_FOLLOW_DISTANCE_SQR) {
                // The path to the owner is refreshed every 10 ticks or when the previous one
                // finishes, which avoids repathing on every tick.
                if (f_19797_ % 10 == 0 || m_21573_().m_26571_()) {
                    m_21573_().m_5624_(owner, 1.0D);
                }
                setBehaviorState(SparrowBehaviorState.FOLLOWING);
            } else if (getBehaviorState() == SparrowBehaviorState.FOLLOWING) {
                m_21573_().m_26573_();
                setBehaviorState(SparrowBehaviorState.IDLE);
            }
        }
        boolean restTime = brain.profile().isRoostTime(brain.senses());
        // Only a tame bird in ROOST mode is put to roost here, on the spot; wild and FREE birds
        // roost through RoostGoal.
        if (restTime && m_21824_() && mode == BirdCommandMode.ROOST
                && getBehaviorState() != SparrowBehaviorState.ROOSTING) {
            m_21573_().m_26573_();
            setBehaviorState(SparrowBehaviorState.ROOSTING);
        } else if (getBehaviorState() == SparrowBehaviorState.ROOSTING
                && (!restTime || m_21824_() && mode == BirdCommandMode.FOLLOW)) {
            setBehaviorState(SparrowBehaviorState.IDLE);
        }
    }

    /** The bird and its flockmates near by flee from the threat. */
    private void alarmFlock(Vec3 threat) {
        for (SparrowEntity mate : BirdFlockManager.nearby(this, SparrowEntity.class, FLOCK_RADIUS)) {
            // The exact entity type must match, so a subclass sparrow alarms only birds of its own
            // type.
            if (mate.m_6095_() == m_6095_()) {
                mate.fleeFromFlockThreat(threat);
            }
        }
    }

    /**
     * Frightens the bird away from a threat to its flock: it stops roosting and, where it may, takes off away
     * from it. Returns whether it took off.
     */
    public boolean fleeFromFlockThreat(Vec3 threat) {
        // Fear is raised first, so a bird that cannot take off is still frightened.
        brain.motivation().frighten(0.6F);
        m_21573_().m_26573_();
        // If the bird is already flying, locked to the ground, or a tame bird told to STAY, it
        // does not take off. It shows ALERT for 40 ticks instead and reports false.
        if (isBirdFlightActive() || BirdFlightLock.isFlightDisabled(this)
                || m_21824_() && isBirdCommandMode(BirdCommandMode.STAY)) {
            setBehaviorStateFor(SparrowBehaviorState.ALERT, 40);
            return false;
        }
        threatSource = threat;
        // Starting a new flight always restarts the full flight time; tickFlight counts it down.
        flightTicks = prefersShortFlights() ? SHORT_FLIGHT_TICKS : LONG_FLIGHT_TICKS;
        f_19804_.m_135381_(FLYING, true);
        m_20242_(true);
        setBehaviorState(SparrowBehaviorState.FLEEING);
        return true;
    }

    /**
     * A player fed the flock: this bird trusts players for {@code ticks}, its flockmates near by for
     * {@code flockTicks}.
     */
    public void acceptFlockTrust(int ticks, int flockTicks) {
        for (SparrowEntity mate : BirdFlockManager.nearby(this, SparrowEntity.class, FLOCK_RADIUS)) {
            if (mate.m_6095_() == m_6095_()) {
                // Trust is only ever raised, never cut short. For example, a mate already at 500
                // that receives 200 keeps 500. A mate that is this bird itself gets the longer
                // ticks value.
                mate.trustTicks = Math.max(mate.trustTicks, mate == this ? ticks : flockTicks);
            }
        }
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        return BirdFoodSafety.matchesClean(foodTag(), stack);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean client = m_9236_().m_5776_();
        // Food is taken even from a tame bird in any mode. On the server one item is used, the
        // bird eats, and its trust is raised to at least 600 ticks.
        if (m_6898_(stack)) {
            if (!client) {
                stack.m_41774_(1);
                eat();
                trustTicks = Math.max(trustTicks, FED_TRUST_TICKS);
                if (!m_21824_()) {
                    // A wild bird is tamed by the feeding player with a one in three chance per
                    // item.
                    if (f_19796_.m_188503_(3) == 0) {
                        m_21828_(player);
                    }
                } else if (m_146764_() == 0 && m_5957_()) {
                    m_27595_(player);
                }
            }
            return InteractionResult.m_19078_(client);
        }
        // The owner cycles the command mode with a non-food click, only when the config allows pet
        // commands. The new mode is shown on the player's action bar.
        if (m_21824_() && m_21830_(player) && BirdConfigManager.get().enablePetBirdCommands) {
            if (!client) {
                BirdCommandMode mode = getBirdCommandMode().next();
                setBirdCommandMode(mode);
                player.m_5661_(Component.m_237115_(mode.translationKey()), true);
            }
            return InteractionResult.m_19078_(client);
        }
        return super.m_6071_(player, hand);
    }

    private void eat() {
        m_21573_().m_26573_();
        brain.onEat(0.25F);
        m_5634_(1.0F);
        setBehaviorStateFor(SparrowBehaviorState.PECKING, 40);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!super.m_6469_(source, amount)) {
            return false;
        }
        Entity attacker = source.m_7639_();
        // Being hurt wipes all trust, and the whole flock flees from the attacker, or from this
        // bird's own position when the damage has no attacker entity.
        trustTicks = 0;
        alarmFlock(attacker != null ? attacker.m_20182_() : m_20182_());
        return true;
    }

    public BirdBrain birdBrain() {
        return brain;
    }

    public SparrowBehaviorState getBehaviorState() {
        return SparrowBehaviorState.byId(f_19804_.m_135370_(BEHAVIOR_STATE));
    }

    private void setBehaviorState(SparrowBehaviorState state) {
        // Clears any running timer, so a state set this way lasts until something else changes it.
        behaviorTicks = 0;
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
    }

    private void setBehaviorStateFor(SparrowBehaviorState state, int ticks) {
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
        // The timer is at least 1, so a zero or negative duration still expires on the next tick
        // instead of lasting forever.
        behaviorTicks = Math.max(1, ticks);
    }

    private boolean isCalm() {
        // Calm means not flying, fear below 0.5, on the ground, and either wild or tame in FREE
        // mode. Every goal except stay and breed needs this.
        return !isBirdFlightActive() && brain.motivation().fear() < 0.5F && m_20096_()
                && (!m_21824_() || getBirdCommandMode() == BirdCommandMode.FREE);
    }

    public GuidePreviewAnimation getGuidePreviewAnimation() {
        return guidePreview;
    }

    public void setGuidePreviewAnimation(GuidePreviewAnimation animation) {
        guidePreview = animation == null ? GuidePreviewAnimation.NONE : animation;
    }

    @Override
    public BirdModelScaleProfile modelScaleProfile() {
        return BirdModelScaleProfile.SPARROW;
    }

    @Override
    public float getIndividualModelScale() {
        return BirdModelScale.sanitize(f_19804_.m_135370_(MODEL_SCALE), modelScaleProfile());
    }

    @Override
    public void setIndividualModelScale(float scale) {
        f_19804_.m_135381_(MODEL_SCALE, BirdModelScale.sanitize(scale, modelScaleProfile()));
    }

    @Override
    public BirdCommandMode getBirdCommandMode() {
        return BirdCommandMode.byId(f_19804_.m_135370_(COMMAND_MODE));
    }

    @Override
    public void setBirdCommandMode(BirdCommandMode mode) {
        f_19804_.m_135381_(COMMAND_MODE, (mode == null ? BirdCommandMode.FREE : mode).ordinal());
    }

    /** A frightened bird escapes whatever it was told. */
    @Override
    public boolean isBirdEmergencyOverrideActive() {
        return brain.motivation().fear() >= 0.55F;
    }

    @Override
    public BirdFlightProfile birdFlightProfile() {
        return BirdFlightProfile.SPARROW;
    }

    @Override
    public boolean isBirdFlightActive() {
        return f_19804_.m_135370_(FLYING);
    }

    @Override
    public boolean isBirdLanding() {
        return isBirdFlightActive() && flightTicks <= LANDING_TICKS;
    }

    @Override
    public boolean isBirdEscaping() {
        return getBehaviorState() == SparrowBehaviorState.FLEEING;
    }

    @Override
    public boolean isBirdSleeping() {
        return getBehaviorState() == SparrowBehaviorState.ROOSTING;
    }

    @Override
    public void wakeFromLoudSound(Vec3 soundPosition) {
        if (!m_9236_().m_5776_() && isBirdSleeping()) {
            fleeFromFlockThreat(soundPosition);
        }
    }

    @Nullable
    public SparrowEntity getBreedOffspring(ServerLevel level, AgeableMob partner) {
        Entity created = m_6095_().m_20615_(level);
        if (!(created instanceof SparrowEntity child)) {
            return null;
        }
        // A partner that is not a sparrow counts as having this bird's own scale. For example,
        // parents of 0.95 and 1.05 have a mean of 1.0, the range is 0.16, and the spread of 0.25
        // allows ±0.04, giving 0.96 to 1.04.
        float otherScale = partner instanceof SparrowEntity other ? other.getIndividualModelScale() : getIndividualModelScale();
        child.setIndividualModelScale(BirdModelScale.inheritIndividualScale(f_19796_, getIndividualModelScale(), otherScale,
                child.modelScaleProfile()));
        return child;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return getBreedOffspring(level, partner);
    }

    @Override
    public int m_8100_() {
        return BirdFlockSoundLimiter.scaledAmbientInterval(this, 120);
    }

    @Override
    public void m_8032_() {
        if (BirdFlockSoundLimiter.allowAmbient(this)) {
            super.m_8032_();
        }
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        super.m_5496_(sound, BirdSoundVolume.apply(this, volume), pitch);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(COMMAND_MODE_NBT_KEY, getBirdCommandMode().ordinal());
        tag.m_128405_(TRUST_NBT_KEY, trustTicks);
        tag.m_128405_(FLIGHT_NBT_KEY, flightTicks);
        BirdModelScale.save(tag, getIndividualModelScale(), modelScaleProfile());
        if (home != null) {
            tag.m_128356_(HOME_NBT_KEY, home.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A value missing from the tag reads as 0, which gives the first command mode, zero trust
        // and no flight.
        setBirdCommandMode(BirdCommandMode.byId(tag.m_128451_(COMMAND_MODE_NBT_KEY)));
        trustTicks = tag.m_128451_(TRUST_NBT_KEY);
        flightTicks = tag.m_128451_(FLIGHT_NBT_KEY);
        // The flying flag is restored from the saved flight time, so a bird saved mid-flight is
        // still treated as flying until the countdown ends.
        f_19804_.m_135381_(FLYING, flightTicks > 0);
        setIndividualModelScale(BirdModelScale.load(tag, modelScaleProfile()));
        home = tag.m_128441_(HOME_NBT_KEY) ? BlockPos.m_122022_(tag.m_128454_(HOME_NBT_KEY)) : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new BirdMovementAnimationController<>(this, "movement", 4, this::animate));
    }

    private PlayState animate(AnimationState<SparrowEntity> state) {
        state.getController().setAnimationSpeed(1.0D);
        if (guidePreview != GuidePreviewAnimation.NONE) {
            return state.setAndContinue(switch (guidePreview) {
                case WALK -> WALK;
                case FLY -> FLY;
                case PECK -> PECK;
                case TAIL -> TAIL;
                case LOOK_AROUND -> LOOK_AROUND;
                default -> IDLE;
            });
        }
        // Flight is checked first, so a bird in the air plays the fly loop even if it is also
        // ROOSTING.
        if (BirdFlightController.shouldPlayFlyAnimation(this, getBehaviorState().isAirborne(), m_20096_(), m_20068_(), m_20184_(), 0)) {
            return BirdFlightAnimation.play(state, FLY);
        }
        if (isBirdSleeping()) {
            return state.setAndContinue(ROOST);
        }
        // Ground movement plays the walk animation with a hop gait; only a bird standing still
        // shows PECKING or IDLE.
        if (BirdGroundAnimation.hasWalkMotion(this, state.isMoving())) {
            return BirdGroundAnimation.play(state, this, WALK, BirdWalkStride.Gait.HOP);
        }
        return state.setAndContinue(getBehaviorState() == SparrowBehaviorState.PECKING ? PECK : IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /** How much the bird likes a spot to stand (or roost) on, by the block under it; below zero where it cannot stand. */
    private double perchScore(BlockPos pos, boolean roosting) {
        BlockState below = m_9236_().m_8055_(pos.m_7495_());
        // A spot is only standable if its own block is air and the block below is not; otherwise
        // it scores -1, below any real perch.
        if (below.m_60795_() || !m_9236_().m_8055_(pos).m_60795_()) {
            return -1.0;
        }
        // The first of the two block tags scores 10 and the second 6; any other block scores 0
        // before the species bonus.
        double score = below.m_204336_(BlockTags.f_13035_) ? 10.0 : below.m_204336_(BlockTags.f_13106_) ? 6.0 : 0.0;
        return score + speciesPerchPreferenceScore(pos, below, roosting);
    }

    /** The best perch among a few spots within the range, or null where none beats where the bird stands. */
    @Nullable
    private BlockPos findPerch(int range, boolean roosting) {
        if (!(m_9236_() instanceof ServerLevel server)
                || !BirdScanBudget.tryAcquire(server, this, brain.profile().habitatScanCost())) {
            return null;
        }
        BlockPos here = m_20183_();
        BlockPos best = null;
        // The baseline is where the bird stands now, with no distance cost, so a candidate must
        // beat staying put.
        double bestScore = perchScore(here, roosting);
        for (int i = 0; i < 12; i++) {
            // Twelve random spots within range horizontally and within one block up or down. For
            // example, with range 4, a spot over the first tag 4 blocks away scores 10 − 2 = 8 and
            // beats plain ground at 0.
            BlockPos pos = here.m_7918_(f_19796_.m_188503_(range * 2 + 1) - range, f_19796_.m_188503_(3) - 1,
                    f_19796_.m_188503_(range * 2 + 1) - range);
            double score = perchScore(pos, roosting) - Math.sqrt(pos.m_123331_(here)) * 0.5;
            if (score > bestScore) {
                best = pos;
                bestScore = score;
            }
        }
        return best;
    }

    /** Forages for the foods of its tag dropped near it; a player's throw earns the flock's trust. */
    private final class BreadcrumbGoal extends Goal {
        @Nullable
        private ItemEntity food;
        private long nextScan;
        private int ticks;

        private BreadcrumbGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            long now = m_9236_().m_46467_();
            // A scan runs at most once every 40 game ticks, and the bird must be calm, awake,
            // hungry and within its active time.
            if (now < nextScan || !isCalm() || isBirdSleeping() || !brain.wantsForage()
                    || !brain.profile().isActiveTime(brain.senses())) {
                return false;
            }
            nextScan = now + 40L;
            // The search box is the bird's box grown by 6 blocks sideways and 2 up and down. The
            // nearest edible item by squared distance wins.
            food = m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(6.0, 2.0, 6.0), this::edible).stream()
                    .min(Comparator.comparingDouble(SparrowEntity.this::m_20280_)).orElse(null);
            return food != null;
        }

        private boolean edible(ItemEntity item) {
            return item.m_6084_() && m_6898_(item.m_32055_());
        }

        @Override
        public void m_8056_() {
            // The bird gives up on the food after 200 ticks.
            ticks = 200;
            setBehaviorState(SparrowBehaviorState.FORAGING);
        }

        @Override
        public boolean m_8045_() {
            // Eating switches the state to PECKING, which fails the FORAGING check and ends the
            // goal after one item.
            return food != null && edible(food) && --ticks > 0 && !isBirdFlightActive()
                    && getBehaviorState() == SparrowBehaviorState.FORAGING;
        }

        @Override
        public void m_8037_() {
            m_21563_().m_24960_(food, 30.0F, 30.0F);
            // The bird is not yet within 1 block (squared distance 1). It repaths every 10 ticks
            // or when the last path is done.
            if (m_20280_(food) > 1.0) {
                if (ticks % 10 == 0 || m_21573_().m_26571_()) {
                    m_21573_().m_5624_(food, 1.0);
                }
                return;
            }
            // Works on a copy, then either discards the item entity or sets the shrunken copy
            // back. For example, 1 item left means the entity is removed, and 5 means it keeps 4.
            ItemStack remaining = food.m_32055_().m_41777_();
            remaining.m_41774_(1);
            if (remaining.m_41619_()) {
                food.m_146870_();
            } else {
                food.m_32045_(remaining);
            }
            // Food whose owner entity is a player gives this bird 600 ticks of trust and its mates
            // 200.
            if (food.m_19749_() instanceof Player) {
                acceptFlockTrust(FED_TRUST_TICKS, FED_TRUST_TICKS / 3);
            }
            eat();
            food = null;
        }

        @Override
        public void m_8041_() {
            food = null;
            m_21573_().m_26573_();
            // Only FORAGING is reset, so the PECKING just set by eating plays out its own 40
            // ticks.
            if (getBehaviorState() == SparrowBehaviorState.FORAGING) {
                setBehaviorState(SparrowBehaviorState.IDLE);
            }
        }
    }

    /** At rest time, a bird left to itself hops to the best roost near by and roosts there. */
    private final class RoostGoal extends Goal {
        private int ticks;

        private RoostGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return getBehaviorState() != SparrowBehaviorState.ROOSTING && isCalm()
                    && brain.profile().isRoostTime(brain.senses());
        }

        @Override
        public void m_8056_() {
            ticks = 100;
            // Looks for a roost within 6 blocks. With none found, the bird stops and roosts where
            // it stands once the goal ticks.
            BlockPos roost = findPerch(6, true);
            if (roost != null) {
                m_21573_().m_26519_(roost.m_123341_() + 0.5, roost.m_123342_(), roost.m_123343_() + 0.5, 1.0);
            } else {
                m_21573_().m_26573_();
            }
        }

        @Override
        public boolean m_8045_() {
            return getBehaviorState() != SparrowBehaviorState.ROOSTING && isCalm() && ticks > 0;
        }

        @Override
        public void m_8037_() {
            // The bird roosts when its path is done or when the 100 ticks run out, whichever comes
            // first. A bird that fails to arrive still roosts after 100 ticks.
            if (--ticks == 0 || m_21573_().m_26571_()) {
                m_21573_().m_26573_();
                setBehaviorState(SparrowBehaviorState.ROOSTING);
            }
        }
    }

    /** A wild bird that strayed far from where it settled makes its way back. */
    private final class SettlementHomeGoal extends Goal {
        private SettlementHomeGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Only a wild, calm bird more than 16 blocks from home turns back, with a one in
            // twenty chance each time the goal is checked.
            return home != null && !m_21824_() && isCalm() && m_20183_().m_123331_(home) > HOME_RANGE_SQR
                    && f_19796_.m_188503_(20) == 0;
        }

        @Override
        public void m_8056_() {
            m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, 1.0);
        }

        @Override
        public boolean m_8045_() {
            // The goal ends when the path finishes, and also as soon as the bird stops being calm.
            return !m_21573_().m_26571_() && isCalm();
        }
    }

    /** A wild bird whose species wants to move on settles somewhere new, up to the migration radius away. */
    private final class MigrationGoal extends Goal {
        private MigrationGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Checked only on ticks that are a multiple of the configured interval, with the
            // interval kept at least 1 so the modulo cannot divide by zero.
            return !m_21824_() && isCalm() && BirdConfigManager.get().enableMigration
                    && f_19797_ % Math.max(1, BirdConfigManager.get().migrationIntervalTicks) == 0
                    && brain.profile().wantsMigrate(brain);
        }

        @Override
        public void m_8056_() {
            int radius = Math.max(1, BirdConfigManager.get().migrationRadius);
            double angle = f_19796_.m_188500_() * Math.PI * 2.0;
            // Picks a point at a random angle exactly the configured radius away, at the bird's
            // current height.
            double x = m_20185_() + Math.cos(angle) * radius;
            double z = m_20189_() + Math.sin(angle) * radius;
            m_21573_().m_26519_(x, m_20186_(), z, 1.0);
            // The home moves to the target as soon as the trip starts, so SettlementHomeGoal then
            // pulls the bird toward the new spot even if the path is cut short.
            home = BlockPos.m_274561_(x, m_20186_(), z);
        }

        @Override
        public boolean m_8045_() {
            return !m_21573_().m_26571_() && isCalm();
        }
    }

    /** Idle pecking, a tail flick, a look about or a hop to a better perch near by. */
    private final class DecorativeGoal extends Goal {
        private int ticks;

        private DecorativeGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Starts with a one in sixty chance per check, only for a calm bird that is IDLE and
            // not held back by the hook.
            return !blocksSparrowDecorativeBehavior() && isCalm() && getBehaviorState() == SparrowBehaviorState.IDLE
                    && f_19796_.m_188503_(60) == 0;
        }

        @Override
        public void m_8056_() {
            ticks = 40;
            // Half the time the bird pecks for 40 ticks. Otherwise it looks for a better perch
            // within 4 blocks; if none is found, it just stands idle for the goal's 40 ticks.
            if (f_19796_.m_188499_()) {
                setBehaviorStateFor(SparrowBehaviorState.PECKING, ticks);
                return;
            }
            BlockPos perch = findPerch(4, false);
            if (perch != null) {
                setBehaviorStateFor(SparrowBehaviorState.WALKING, ticks);
                m_21573_().m_26519_(perch.m_123341_() + 0.5, perch.m_123342_(), perch.m_123343_() + 0.5, 0.8);
            }
        }

        @Override
        public boolean m_8045_() {
            return --ticks > 0 && !blocksSparrowDecorativeBehavior() && isCalm();
        }

        @Override
        public void m_8041_() {
            // Stopping navigation here ends a hop that the 40-tick limit or a loss of calm cut
            // short.
            m_21573_().m_26573_();
        }
    }

    /** The animation a guide shows the bird playing, or none. */
    public enum GuidePreviewAnimation {
        /**
         * Only the listed entries have their own animation in animate. IDLE falls through to the
         * default idle loop.
         */
        NONE,
        IDLE,
        WALK,
        FLY,
        PECK,
        TAIL,
        LOOK_AROUND
    }
}
