/*
 * A small tamable bird whose visible behaviour lives in synced data (behaviour state, command
 * mode, model scale, flying flag), which its goals and the animation controller read on both
 * sides. The server keeps counters for timed behaviour, trust, fright, nearby music and escape
 * flight. Each step ticks the brain, counts these down, steers any escape flight, drops music that
 * has ended or is out of range, and builds trust near a player. It then applies the owner's
 * command or the rest schedule. Feeding and injury feed trust and fright, and the animation
 * controller picks a clip from the guide preview first, then flight, walking and the behaviour
 * state.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.content.bird.BirdFlockSoundLimiter;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdGroundAnimation;
import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdSoundVolume;
import PelraNex.guaniao.content.bird.BirdTags;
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
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.scale.ScalableBirdModel;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A small pet parrot: it idles, preens, walks with its flock, eats the foods of its tag dropped near it, dances
 * to nearby music, sleeps at rest time, flees (with a short flight) when frightened, follows players holding
 * its food or that it trusts, and can be tamed with food and given commands by its owner.
 */
public class BudgerigarEntity extends TamableAnimal implements GeoEntity, FlyingAnimal, ScalableBirdModel, CommandableBird,
        BirdFlightAware, BirdSleepWakeable {
    public static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/budgerigar.png");
    /**
     * Holds the ordinal of a BudgerigarBehaviorState, and getBehaviorState maps it back through
     * byId. Syncing it lets the client's animation controller see eating, sleeping and dancing.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_STATE = SynchedEntityData.m_135353_(BudgerigarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the ordinal of a BirdCommandMode. setBirdCommandMode stores FREE when given null.
     */
    private static final EntityDataAccessor<Integer> COMMAND_MODE = SynchedEntityData.m_135353_(BudgerigarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the individual size. The setter and getter both pass it through
     * BirdModelScale.sanitize for the budgerigar profile.
     */
    private static final EntityDataAccessor<Float> MODEL_SCALE = SynchedEntityData.m_135353_(BudgerigarEntity.class, EntityDataSerializers.f_135029_);
    /**
     * True while an escape flight runs. isFlightInProgress, m_29443_ and the fly animation read
     * it, and loading sets it from the saved flight ticks.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(BudgerigarEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    /**
     * Plays the eating clip once, then settles into the idle loop. SLEEP likewise plays the
     * fall-asleep clip once before its loop.
     */
    private static final RawAnimation EAT = RawAnimation.begin().thenPlay("animation.eat").thenLoop("animation.idle");
    private static final RawAnimation SLEEP = RawAnimation.begin().thenPlay("animation.sleep").thenLoop("animation.sleep_loop");
    private static final RawAnimation PREEN = RawAnimation.begin().thenLoop("animation.idle_diff_1");
    private static final RawAnimation DANCE = RawAnimation.begin().thenLoop("animation.idle_diff_2");
    /**
     * Keeps every default of the profile, so the bird follows the diurnal schedule, rests from
     * 13000 to 23000, and is less at ease the closer a player stands.
     */
    private static final BirdSpeciesProfile PROFILE = new BirdSpeciesProfile() {
    };
    private static final String TRUST_NBT_KEY = "TrustTicks";
    /**
     * Saves the remaining flight ticks so a reloaded bird resumes an escape flight in progress.
     */
    private static final String FLIGHT_NBT_KEY = "FlightTicks";
    /**
     * Trust stops growing here, after 2400 calm ticks near a player.
     */
    private static final int MAX_TRUST_TICKS = 2400;
    /**
     * The trust one meal adds. It is also the trust below which a wild bird can flee from unease
     * alone (see shouldFlee).
     */
    private static final int FED_TRUST_TICKS = 200;
    /**
     * After a jukebox reports music, the window stays open this long unless m_6818_ renews or
     * clears it.
     */
    private static final int MUSIC_TICKS = 600;
    /**
     * Eight blocks, squared, because it is compared with a squared distance.
     */
    private static final double MUSIC_RANGE_SQR = 8.0D * 8.0D;
    /**
     * Splits into climbing while more than 20 ticks remain and descending after that; the last 10
     * ticks (LANDING_TICKS) count as landing.
     */
    private static final int FLIGHT_TICKS = 40;
    private static final int LANDING_TICKS = 10;
    /**
     * Vertical speed per tick, upward while climbing and downward while descending until the bird
     * is on the ground.
     */
    private static final double FLIGHT_CLIMB = 0.15D;
    /**
     * Four blocks, squared. A following bird farther than this from its owner paths back to it.
     */
    private static final double OWNER_FOLLOW_DISTANCE_SQR = 4.0D * 4.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Built with this bird, so the brain's senses measure distances from it.
     */
    private final BirdBrain brain = new BirdBrain(this, PROFILE);
    /**
     * NONE lets the normal animation logic run; any other value overrides it in
     * movementController.
     */
    private GuidePreviewAnimation guidePreview = GuidePreviewAnimation.NONE;
    /**
     * Ticks left in a timed behaviour. Zero means the current state lasts until something sets
     * another.
     */
    private int behaviorTicks;
    private int trustTicks;
    private int nearbyMusicTicks;
    @Nullable
    private BlockPos musicSourcePos;
    @Nullable
    private Vec3 frightSource;
    private int frightTicks;
    /**
     * Ticks left in the escape flight, or 0 while grounded.
     */
    private int flightTicks;

    public BudgerigarEntity(EntityType<? extends BudgerigarEntity> type, Level level) {
        super(type, level);
        // Only the server rolls a random size; the synced MODEL_SCALE carries it to clients.
        if (!level.m_5776_()) {
            setIndividualModelScale(BirdModelScale.randomIndividualScale(f_19796_, modelScaleProfile()));
        }
    }

    public static AttributeSupplier.Builder createBudgerigarAttributes() {
        // With the values set here, the flight step divides 0.4 by 0.2, so a fleeing bird is
        // steered at speed modifier 2.
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22280_, 0.4D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These synced defaults are idle, free, scale 1 and grounded. On the server the
        // constructor then replaces the scale.
        f_19804_.m_135372_(BEHAVIOR_STATE, BudgerigarBehaviorState.IDLE.ordinal());
        f_19804_.m_135372_(COMMAND_MODE, BirdCommandMode.FREE.ordinal());
        f_19804_.m_135372_(MODEL_SCALE, 1.0F);
        f_19804_.m_135372_(FLYING, false);
    }

    @Override
    protected void m_8099_() {
        // A lower number is preferred. Fright outranks a stay order, which outranks dancing,
        // eating and breeding; the flock and idle goals share priority 8.
        f_21345_.m_25352_(1, new BudgerigarFrightGoal(this));
        f_21345_.m_25352_(2, new BirdStayGoal<>(this));
        f_21345_.m_25352_(3, new BudgerigarMusicDanceGoal(this));
        f_21345_.m_25352_(4, new BudgerigarEatFoodGoal(this));
        f_21345_.m_25352_(5, new BreedGoal(this, 0.8D));
        f_21345_.m_25352_(6, new BudgerigarCuriousFollowGoal(this));
        f_21345_.m_25352_(7, new HummingbirdObservationGoal(this));
        f_21345_.m_25352_(8, new BudgerigarFlockGoal(this));
        f_21345_.m_25352_(8, new BudgerigarIdleGoal(this));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Each tick, fear falls by 0.01 and hunger rises by 0.0005, both kept within 0 to 1.
        brain.tick();
        // Only setBehaviorStateFor sets a positive count. Eating, for example, returns to IDLE
        // after 60 ticks.
        if (behaviorTicks > 0 && --behaviorTicks == 0) {
            setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
        // When the fright expires its source is cleared, so a flight still running stops being
        // steered away.
        if (frightTicks > 0 && --frightTicks == 0) {
            frightSource = null;
        }
        tickFlight();
        // Music is forgotten when the 600-tick window runs out, when the source position is
        // missing, or when the bird is more than 8 blocks from it.
        if (nearbyMusicTicks > 0 && (--nearbyMusicTicks == 0 || musicSourcePos == null
                || m_20238_(Vec3.m_82512_(musicSourcePos)) > MUSIC_RANGE_SQR)) {
            nearbyMusicTicks = 0;
            musicSourcePos = null;
        }
        Player player = brain.senses().nearestPlayer();
        // 64 is 8 blocks squared. Trust grows one per tick while a player is that close and the
        // bird is not fleeing, reaching the cap after 2400 ticks.
        if (player != null && m_20280_(player) < 64.0D && !shouldFlee()) {
            trustTicks = Math.min(MAX_TRUST_TICKS, trustTicks + 1);
        }
        // Runs last, so the command and rest rules see this tick's updated fright, flight and
        // behaviour state.
        tickCommandAndRest();
    }

    private void tickFlight() {
        if (flightTicks <= 0) {
            return;
        }
        // The flight ends when its counter reaches zero or flight becomes disabled. Clearing the
        // flag and calling m_20242_ with false undoes the take-off.
        if (--flightTicks == 0 || BirdFlightLock.isFlightDisabled(this)) {
            flightTicks = 0;
            f_19804_.m_135381_(FLYING, false);
            m_20242_(false);
            return;
        }
        // Without a fright source the flight simply times out, with no steering.
        if (frightSource != null) {
            // The horizontal direction away from the fright, as a unit vector.
            Vec3 away = new Vec3(m_20185_() - frightSource.f_82479_, 0.0D, m_20189_() - frightSource.f_82481_).m_82541_();
            // up and away for the first half of the flight, then down until it stands on the ground again
            double climb = flightTicks * 2 > FLIGHT_TICKS ? FLIGHT_CLIMB : m_20096_() ? 0.0D : -FLIGHT_CLIMB;
            // The steering target is 4 blocks along that direction. For example, with 39 down to
            // 21 ticks left, twice the count exceeds 40 and the bird climbs; from 20 ticks down it
            // descends.
            Vec3 target = m_20182_().m_82549_(away.m_82490_(4.0D));
            m_20334_(m_20184_().f_82479_, climb, m_20184_().f_82481_);
            m_21566_().m_6849_(target.f_82479_, m_20186_() + climb, target.f_82481_, m_21133_(Attributes.f_22280_) / m_21133_(Attributes.f_22279_));
        }
    }

    private void tickCommandAndRest() {
        BirdCommandMode mode = getBirdCommandMode();
        // Roost mode stops navigation once and returns early, so the follow and rest-schedule
        // rules below never override it.
        if (m_21824_() && mode == BirdCommandMode.ROOST) {
            if (getBehaviorState() != BudgerigarBehaviorState.ROOSTING) {
                m_21573_().m_26573_();
                setBehaviorState(BudgerigarBehaviorState.ROOSTING);
            }
            return;
        }
        if (m_21824_() && mode == BirdCommandMode.FOLLOW && !shouldFlee()) {
            LivingEntity owner = m_269323_();
            if (owner != null && m_20280_(owner) > OWNER_FOLLOW_DISTANCE_SQR) {
                // Re-paths every 10 ticks, or as soon as the current path is done, rather than
                // every tick.
                if (f_19797_ % 10 == 0 || m_21573_().m_26571_()) {
                    m_21573_().m_5624_(owner, 1.0D);
                }
                setBehaviorState(BudgerigarBehaviorState.FOLLOWING);
            } else if (getBehaviorState() == BudgerigarBehaviorState.FOLLOWING) {
                m_21573_().m_26573_();
                setBehaviorState(BudgerigarBehaviorState.IDLE);
            }
        }
        boolean restTime = brain.profile().isRoostTime(brain.senses());
        // A tame bird in follow mode never sleeps, and fright, eating or an escape flight also
        // keep the bird awake.
        boolean canRest = restTime && !shouldFlee() && !isEating() && !isFlightInProgress()
                && (!m_21824_() || mode != BirdCommandMode.FOLLOW);
        if (canRest && !isSleepingOrRoosting()) {
            m_21573_().m_26573_();
            setBehaviorState(BudgerigarBehaviorState.SLEEPING);
        } else if (!canRest && isSleepingOrRoosting()) {
            setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean client = m_9236_().m_5776_();
        // Food is checked before commands, so an owner holding food feeds the bird instead of
        // cycling its mode.
        if (isEdibleFoodForThisBird(stack) && !isEating()) {
            if (!client) {
                stack.m_41774_(1);
                startEating();
                // A meal adds 200 trust, capped at 2400.
                trustTicks = Math.min(MAX_TRUST_TICKS, trustTicks + FED_TRUST_TICKS);
                if (!m_21824_()) {
                    // An untamed bird is tamed on a 1-in-3 roll per meal.
                    if (f_19796_.m_188503_(3) == 0) {
                        m_21828_(player);
                    }
                } else if (m_146764_() == 0 && m_5957_()) {
                    m_27595_(player);
                }
                playInteractionSound();
            }
            return InteractionResult.m_19078_(client);
        }
        // Without food, each click by the owner advances the command mode and shows the new mode's
        // translated name, but only when the config enables pet commands.
        if (m_21824_() && m_21830_(player) && BirdConfigManager.get().enablePetBirdCommands) {
            if (!client) {
                BirdCommandMode mode = getBirdCommandMode().next();
                setBirdCommandMode(mode);
                player.m_5661_(Component.m_237115_(mode.translationKey()), true);
                playInteractionSound();
            }
            return InteractionResult.m_19078_(client);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage that was not taken causes no fright and costs no trust.
        if (!super.m_6469_(source, amount)) {
            return false;
        }
        Entity attacker = source.m_7639_();
        // The bird flees from the attacker's position, or from its own position when there is no
        // attacker, for 100 ticks. Each hit costs 400 trust, floored at 0.
        frightenFrom(attacker != null ? attacker.m_20182_() : m_20182_(), 100);
        trustTicks = Math.max(0, trustTicks - 400);
        return true;
    }

    @Override
    public void m_6818_(BlockPos pos, boolean playing) {
        // Starting music restarts the 600-tick window at that position; stopping clears it at
        // once.
        musicSourcePos = playing ? pos : null;
        nearbyMusicTicks = playing ? MUSIC_TICKS : 0;
    }

    /** The foods this bird eats. */
    protected TagKey<Item> foodTag() {
        return BirdTags.JAVA_SPARROW_FOODS;
    }

    /** How long one meal keeps the bird eating. */
    protected int minimumEatingAnimationTicks() {
        return 60;
    }

    public boolean isEdibleFoodForThisBird(ItemStack stack) {
        // Clean means the stack has no tag data, so a tagged stack of a valid food is refused.
        return BirdFoodSafety.matchesClean(foodTag(), stack);
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // Uses the same clean-food test, so only clean stacks count as this bird's food.
        return isEdibleFoodForThisBird(stack);
    }

    /** Eats one item of a dropped stack; the item entity goes when its stack is used up. */
    public void consumeItemEntity(ItemEntity item) {
        // Shrinks the dropped stack itself, so what is left stays on the ground for the next
        // eater.
        ItemStack stack = item.m_32055_();
        if (!isEdibleFoodForThisBird(stack)) {
            return;
        }
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            item.m_146870_();
        }
        startEating();
    }

    private void startEating() {
        // Stops walking, holds EATING for 60 ticks, lowers hunger by 0.25 and heals 1.
        m_21573_().m_26573_();
        setBehaviorStateFor(BudgerigarBehaviorState.EATING, minimumEatingAnimationTicks());
        brain.onEat(0.25F);
        m_5634_(1.0F);
    }

    /** Idling, flocking, following players and watching: only while calm, awake, not busy and not under a command. */
    public boolean canStartSocialGoal() {
        return !isSleepingOrRoosting() && !isEating() && !isDancing() && !getBehaviorState().isEscape()
                && !isFlightInProgress() && !shouldFlee()
                && (!m_21824_() || getBirdCommandMode() == BirdCommandMode.FREE);
    }

    /** Looking for dropped food: while awake, calm and not told to stay or roost. */
    public boolean canStartFoodGoal() {
        // Differs from canStartSocialGoal only in also allowing a tame bird in FOLLOW mode.
        return !isSleepingOrRoosting() && !isEating() && !isDancing() && !getBehaviorState().isEscape()
                && !isFlightInProgress() && !shouldFlee()
                && (!m_21824_() || getBirdCommandMode() == BirdCommandMode.FREE || getBirdCommandMode() == BirdCommandMode.FOLLOW);
    }

    /** Ticks spent calmly near players and meals taken from their hands; a hurt costs trust. */
    public int trustTicks() {
        return trustTicks;
    }

    public BudgerigarBehaviorState getBehaviorState() {
        return BudgerigarBehaviorState.byId(f_19804_.m_135370_(BEHAVIOR_STATE));
    }

    /** Sets the state until something else sets another. */
    public void setBehaviorState(BudgerigarBehaviorState state) {
        // Clearing the countdown keeps an earlier timed state from resetting this one to IDLE when
        // it runs out.
        behaviorTicks = 0;
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
    }

    /** Sets the state for some ticks, after which the bird goes back to idle. */
    public void setBehaviorStateFor(BudgerigarBehaviorState state, int ticks) {
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
        // Raised to at least 1, because a count of 0 would never be counted down and the state
        // would stick. A request for 0 ticks therefore ends on the next tick.
        behaviorTicks = Math.max(1, ticks);
    }

    public boolean isEating() {
        return getBehaviorState() == BudgerigarBehaviorState.EATING;
    }

    public boolean isDancing() {
        return getBehaviorState() == BudgerigarBehaviorState.DANCING;
    }

    public boolean isSleepingOrRoosting() {
        BudgerigarBehaviorState state = getBehaviorState();
        return state == BudgerigarBehaviorState.SLEEPING || state == BudgerigarBehaviorState.ROOSTING;
    }

    public BirdBrain birdBrain() {
        return brain;
    }

    /** Frightened, or a wild bird that does not trust players too uneasy to stay. */
    public boolean shouldFlee() {
        // Since && binds tighter, any running fright means fleeing. With the default wariness of
        // 0.5 and a player adjacent (unease 1), risk is fear×0.5 + 0.75, so fear must exceed 0.1
        // to pass 0.8.
        return frightTicks > 0 || !m_21824_() && trustTicks < FED_TRUST_TICKS && brain.computeRiskScore() > 0.8F;
    }

    @Nullable
    public Vec3 frightSource() {
        return frightSource;
    }

    /** Frightens the bird away from a spot for some ticks: it wakes and, where it may, takes off. */
    public void frightenFrom(Vec3 source, int ticks) {
        frightSource = source;
        // Keeps the longer of the running fright and the new one.
        frightTicks = Math.max(frightTicks, ticks);
        // Each fright adds 0.6 fear, so two in a row reach the cap of 1.
        brain.motivation().frighten(0.6F);
        // ALERT is set without a countdown, so it lasts until the follow or rest rules or a goal
        // change it.
        if (isSleepingOrRoosting()) {
            setBehaviorState(BudgerigarBehaviorState.ALERT);
        }
        // Fear and fright are still recorded, but there is no take-off while already flying, while
        // flight is locked, or while a tame bird is told to stay.
        if (!isFlightInProgress() && !BirdFlightLock.isFlightDisabled(this)
                && !(m_21824_() && isBirdCommandMode(BirdCommandMode.STAY))) {
            flightTicks = FLIGHT_TICKS;
            f_19804_.m_135381_(FLYING, true);
            m_20242_(true);
        }
    }

    public boolean isFlightInProgress() {
        return f_19804_.m_135370_(FLYING);
    }

    public int nearbyMusicTicks() {
        return nearbyMusicTicks;
    }

    @Nullable
    public BlockPos musicSourcePos() {
        return musicSourcePos;
    }

    /** A guide preview is playing one of the bird's animations. */
    public boolean isSpecialPerformanceActive() {
        return guidePreview != GuidePreviewAnimation.NONE;
    }

    public void setGuidePreviewAnimation(GuidePreviewAnimation animation) {
        guidePreview = animation == null ? GuidePreviewAnimation.NONE : animation;
    }

    public ResourceLocation getTextureResource() {
        return TEXTURE;
    }

    @Override
    public BirdModelScaleProfile modelScaleProfile() {
        return BirdModelScaleProfile.BUDGERIGAR;
    }

    @Override
    public float getIndividualModelScale() {
        // Sanitized on read as well, so clients also get a value within the profile's range.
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
        return shouldFlee();
    }

    @Override
    public BirdFlightProfile birdFlightProfile() {
        return BirdFlightProfile.SPARROW;
    }

    @Override
    public boolean isBirdFlightActive() {
        return isFlightInProgress();
    }

    @Override
    public boolean isBirdLanding() {
        // Covers the final 10 of the 40 flight ticks.
        return isFlightInProgress() && flightTicks <= LANDING_TICKS;
    }

    @Override
    public boolean isBirdEscaping() {
        return getBehaviorState().isEscape();
    }

    @Override
    public boolean m_29443_() {
        return isFlightInProgress();
    }

    @Override
    public boolean isBirdSleeping() {
        return isSleepingOrRoosting();
    }

    @Override
    public void wakeFromLoudSound(Vec3 soundPosition) {
        if (!m_9236_().m_5776_() && isBirdSleeping()) {
            // Only the server reacts, and only a sleeping bird, with a 60-tick fright away from
            // the sound.
            frightenFrom(soundPosition, 60);
        }
    }

    /** The flight animation's speed. */
    protected double flightAnimationSpeed() {
        return 1.0D;
    }

    public boolean shouldPlayFlyAnimation() {
        return BirdFlightController.shouldPlayFlyAnimation(this, isFlightInProgress(), m_20096_(), m_20068_(), m_20184_(), 0);
    }

    @Nullable
    public BudgerigarEntity getBreedOffspring(ServerLevel level, AgeableMob mate) {
        // Creates a fresh entity of this bird's type and gives no offspring if that is not a
        // budgerigar.
        Entity created = m_6095_().m_20615_(level);
        if (!(created instanceof BudgerigarEntity child)) {
            return null;
        }
        // When the mate is not a budgerigar, this bird's own size stands in for both parents.
        float otherScale = mate instanceof BudgerigarEntity other ? other.getIndividualModelScale() : getIndividualModelScale();
        child.setIndividualModelScale(BirdModelScale.inheritIndividualScale(child.m_217043_(), getIndividualModelScale(), otherScale,
                child.modelScaleProfile()));
        return child;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob mob) {
        return getBreedOffspring(level, mob);
    }

    /** The sound the bird makes when a player feeds or commands it. */
    @Nullable
    protected SoundEvent getInteractionSound() {
        return m_7515_();
    }

    protected void playInteractionSound() {
        SoundEvent sound = getInteractionSound();
        if (sound != null) {
            // Volume 0.6 with pitch 1.0 to 1.2, then scaled again by the sound override below.
            m_5496_(sound, 0.6F, 1.0F + f_19796_.m_188501_() * 0.2F);
        }
    }

    @Override
    public int m_8100_() {
        // 120 ticks times the flock size within 16 blocks, so five birds nearby call every 600
        // ticks on average.
        return BirdFlockSoundLimiter.scaledAmbientInterval(this, 120);
    }

    @Override
    public void m_8032_() {
        // Skips the call when a bird of this type in the same level called less than 10 ticks ago.
        if (BirdFlockSoundLimiter.allowAmbient(this)) {
            super.m_8032_();
        }
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Every sound played through here, ambient or interaction, is scaled by the config
        // multiplier and never drops below 0.
        super.m_5496_(sound, BirdSoundVolume.apply(this, volume), pitch);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(COMMAND_MODE_NBT_KEY, getBirdCommandMode().ordinal());
        tag.m_128405_(TRUST_NBT_KEY, trustTicks);
        tag.m_128405_(FLIGHT_NBT_KEY, flightTicks);
        BirdModelScale.save(tag, getIndividualModelScale(), modelScaleProfile());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setBirdCommandMode(BirdCommandMode.byId(tag.m_128451_(COMMAND_MODE_NBT_KEY)));
        trustTicks = tag.m_128451_(TRUST_NBT_KEY);
        flightTicks = tag.m_128451_(FLIGHT_NBT_KEY);
        // Restores the synced flag from the saved ticks, so a bird saved in flight is still flying
        // after loading.
        f_19804_.m_135381_(FLYING, flightTicks > 0);
        // Loaded sizes pass through the same sanitizing as set ones.
        setIndividualModelScale(BirdModelScale.load(tag, modelScaleProfile()));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller blends clips over 4 ticks.
        controllers.add(new BirdMovementAnimationController<>(this, "movement", 4, this::movementController));
    }

    private PlayState movementController(AnimationState<BudgerigarEntity> state) {
        // Resets the speed each call, so the flight speed does not carry over to ground clips.
        state.getController().setAnimationSpeed(1.0D);
        if (guidePreview != GuidePreviewAnimation.NONE) {
            // The preview wins over everything else. CURIOUS shares the preen clip, and IDLE falls
            // through to the default.
            return state.setAndContinue(switch (guidePreview) {
                case WALK -> WALK;
                case FLY -> FLY;
                case EAT -> EAT;
                case SLEEP -> SLEEP;
                case CURIOUS, PREEN -> PREEN;
                case DANCE -> DANCE;
                default -> IDLE;
            });
        }
        // Flight comes first, then walking, then the behaviour state, so a walking bird shows the
        // walk clip even while its state says eating.
        if (shouldPlayFlyAnimation()) {
            state.getController().setAnimationSpeed(flightAnimationSpeed());
            return BirdFlightAnimation.play(state, FLY);
        }
        if (BirdGroundAnimation.hasWalkMotion(this, state.isMoving())) {
            return BirdGroundAnimation.play(state, this, WALK);
        }
        BudgerigarBehaviorState behavior = getBehaviorState();
        if (isSleepingOrRoosting()) {
            return state.setAndContinue(SLEEP);
        }
        if (behavior == BudgerigarBehaviorState.EATING) {
            return state.setAndContinue(EAT);
        }
        if (behavior == BudgerigarBehaviorState.DANCING) {
            return state.setAndContinue(DANCE);
        }
        if (behavior == BudgerigarBehaviorState.PREENING) {
            return state.setAndContinue(PREEN);
        }
        return state.setAndContinue(IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /** The animation a guide shows the bird playing, or none. */
    public enum GuidePreviewAnimation {
        /**
         * No preview; movementController uses the bird's own state.
         */
        NONE,
        IDLE,
        WALK,
        FLY,
        EAT,
        SLEEP,
        CURIOUS,
        PREEN,
        DANCE
    }
}
