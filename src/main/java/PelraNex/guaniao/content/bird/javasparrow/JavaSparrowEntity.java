/*
 * Defines a small sparrow species on top of SparrowEntity: it has a synced plumage variant, sleeps
 * on the ground during rest time, pauses to eat and picks edible items off the ground. Three
 * synced values carry the state that goals, ticks and the animation callback share. SLEEPING is
 * set only by the sleep goals. EATING is a countdown that feeding and EatSeedsGoal start and the
 * server tick runs down. Disturbances go through wakeFor, which clears both and sets wakeCooldown;
 * while wakeCooldown is nonzero the bird can't sleep and stays silent. The animation callback
 * reads these values in a fixed priority order to pick one clip.
 */
package PelraNex.guaniao.content.bird.javasparrow;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdGroundAnimation;
import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.BirdWalkStride;
import PelraNex.guaniao.content.bird.command.BirdCommandMode;
import PelraNex.guaniao.content.bird.flight.BirdFlightAnimation;
import PelraNex.guaniao.content.bird.flight.BirdFlightController;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.sparrow.SparrowBehaviorState;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.content.bird.species.JavaSparrowProfile;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class JavaSparrowEntity extends SparrowEntity implements BirdSleepWakeable {
    private static final double WALK_SPEED = 0.2;
    /**
     * The variant is clamped to 0..2 both on read and on write, so a bad synced or saved value
     * never picks a missing texture.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(
            JavaSparrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> SLEEPING = SynchedEntityData.m_135353_(
            JavaSparrowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Ticks left in the current meal pause; any value above zero counts as eating.
     */
    private static final EntityDataAccessor<Integer> EATING = SynchedEntityData.m_135353_(
            JavaSparrowEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    /**
     * Each one-off idle and eat clip plays once, then falls back to the looping idle so the
     * controller never stalls on the last frame.
     */
    private static final RawAnimation IDLE_ONE = RawAnimation.begin().then(
            "animation.idle_diff_1", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation IDLE_TWO = RawAnimation.begin().then(
            "animation.idle_diff_2", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    private static final RawAnimation EAT = RawAnimation.begin().then(
            "animation.eat", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle");
    private static final RawAnimation SLEEP = RawAnimation.begin().then(
            "animation.sleep", Animation.LoopType.PLAY_ONCE).thenLoop("animation.sleep_loop");

    /**
     * Server-side ticks during which sleep and ambient calls are suppressed after a disturbance;
     * raised by wakeFor and counted down in the tick.
     */
    private int wakeCooldown;
    /**
     * Game time at which animate may roll a new idle clip; idleChoice holds the last roll until
     * then.
     */
    private long nextIdleTick;
    private RawAnimation idleChoice = IDLE;
    /**
     * Set from outside to force the sleep clip regardless of real state; it also mutes ambient
     * sound.
     */
    private boolean previewSleep;
    /**
     * Game time before which another interact sound is skipped, so repeated clicks make at most
     * one call every 12 ticks.
     */
    private long nextInteractionCall;

    public JavaSparrowEntity(EntityType<? extends JavaSparrowEntity> entityType, Level level) {
        super(entityType, level, JavaSparrowProfile.INSTANCE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return SparrowEntity.createAttributes().m_22268_(Attributes.f_22279_, WALK_SPEED);
    }

    /**
     * Spawning needs ground in either of two block tags under the position, a light value above 8
     * there, and no fluid at the spawn block.
     */
    public static boolean canJavaSparrowSpawn(EntityType<JavaSparrowEntity> type,
            ServerLevelAccessor world, MobSpawnType reason, BlockPos pos, RandomSource random) {
        BlockState below = world.m_8055_(pos.m_7495_());
        return (below.m_204336_(BlockTags.f_184228_) || below.m_204336_(BlockTags.f_144274_))
                && world.m_45524_(pos, 0) > 8
                && world.m_6425_(pos).m_76178_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(VARIANT, 0);
        f_19804_.m_135372_(SLEEPING, false);
        f_19804_.m_135372_(EATING, 0);
    }

    public int getVariant() {
        // Clamped on read as well, so setVariant(5) and a raw synced 5 both come out as 2.
        return Mth.m_14045_(f_19804_.m_135370_(VARIANT), 0, 2);
    }

    public void setVariant(int variant) {
        f_19804_.m_135381_(VARIANT, Mth.m_14045_(variant, 0, 2));
    }

    @Override
    public boolean isBirdSleeping() {
        return f_19804_.m_135370_(SLEEPING);
    }

    public boolean isEating() {
        return f_19804_.m_135370_(EATING) > 0;
    }

    public void setGuideSleepPreview(boolean sleeping) {
        previewSleep = sleeping;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, groupData, tag);
        // Only a tag that already holds an int variant keeps it; otherwise spawn eggs and commands
        // roll 0, 1 or 2 evenly, and every other spawn reason gets variant 0.
        if (tag == null || !tag.m_128425_("JavaSparrowVariant", 3)) {
            setVariant(reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.COMMAND
                    ? f_19796_.m_188503_(3) : 0);
        }
        return result;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("JavaSparrowVariant", getVariant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        AttributeInstance speed = m_21051_(Attributes.f_22279_);
        // A saved base speed of exactly 0.25, within a tiny tolerance, is rewritten to WALK_SPEED;
        // any other value the save carries is left alone.
        if (speed != null && Math.abs(speed.m_22115_() - 0.25) < 1.0E-7) {
            speed.m_22100_(WALK_SPEED);
        }
        setVariant(tag.m_128451_("JavaSparrowVariant"));
        // Sleep, meal and both cooldowns are runtime-only: they are reset on load so the bird
        // never wakes up mid-sleep or mid-meal from a save.
        f_19804_.m_135381_(SLEEPING, false);
        f_19804_.m_135381_(EATING, 0);
        wakeCooldown = 0;
        nextInteractionCall = 0L;
    }

    @Override
    protected void m_8099_() {
        // Two sleep goals share priority 2 with opposite commanded flags; each checks commanded
        // against hasStationaryCommand, so only one can run at a time.
        f_21345_.m_25352_(2, new SleepGoal(false));
        f_21345_.m_25352_(2, new SleepGoal(true));
        // The meal pause runs above the parent's goals, while seed scanning is added after them at
        // priority 5, below whatever the parent registers at higher priority.
        f_21345_.m_25352_(3, new EatingPauseGoal());
        super.m_8099_();
        f_21345_.m_25352_(5, new EatSeedsGoal());
    }

    @Override
    protected TagKey<Item> foodTag() {
        return BirdTags.JAVA_SPARROW_FOODS;
    }

    @Override
    protected boolean usesSparrowBreadcrumbGoal() {
        return false;
    }

    @Override
    protected boolean usesSparrowSettlementHome() {
        return false;
    }

    @Override
    protected boolean usesSparrowMigrationGoal() {
        return false;
    }

    @Override
    protected boolean prefersShortFlights() {
        return true;
    }

    @Override
    protected boolean blocksSparrowDecorativeBehavior() {
        // Sleeping, eating and rest time all block the parent's decorative behaviour, so no extra
        // motion starts during any of them.
        return isBirdSleeping() || isEating() || isRestTime();
    }

    @Override
    public BirdModelScaleProfile modelScaleProfile() {
        return BirdModelScaleProfile.JAVA_SPARROW;
    }

    @Override
    protected double speciesPerchPreferenceScore(BlockPos pos, BlockState below,
            boolean roosting) {
        // Only ground in one block tag is preferred, and much more strongly for roosting: a roost
        // there scores 35 against 8 for a daytime perch.
        return below.m_204336_(BlockTags.f_13035_) ? (roosting ? 35.0 : 8.0) : 0.0;
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        // Ambient calls are muted while resting, sleeping, eating, flying, on wake cooldown, at
        // fear 0.55 or above, or during any guide preview; returning null plays nothing.
        return isRestTime() || isBirdSleeping() || isEating() || isBirdFlightActive()
                || wakeCooldown != 0 || birdBrain().motivation().fear() >= 0.55F
                || previewSleep || getGuidePreviewAnimation() != GuidePreviewAnimation.NONE
                ? null : GuaniaoSoundEvents.JAVA_SPARROW_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return GuaniaoSoundEvents.JAVA_SPARROW_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return GuaniaoSoundEvents.JAVA_SPARROW_DEATH.get();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            // Both countdowns run on the server only; the synced EATING value then reaches
            // clients, which just read it.
            if (wakeCooldown > 0) wakeCooldown--;
            int remainingMeal = f_19804_.m_135370_(EATING);
            if (remainingMeal > 0) f_19804_.m_135381_(EATING, remainingMeal - 1);
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Whether the held item is food is checked before the parent call, which may change the
        // held stack.
        boolean food = m_6898_(player.m_21120_(hand));
        InteractionResult result = super.m_6071_(player, hand);
        // Any accepted interaction wakes the bird for 100 ticks; feeding also starts an 80-tick
        // meal unless it is flying.
        if (!m_9236_().f_46443_ && result.m_19077_()) {
            wakeFor(100);
            if (food && !isBirdFlightActive()) f_19804_.m_135381_(EATING, 80);
            long now = m_9236_().m_46467_();
            if (now >= nextInteractionCall) {
                m_5496_(GuaniaoSoundEvents.JAVA_SPARROW_INTERACT.get(),
                        m_6121_(), m_6100_());
                nextInteractionCall = now + 12L;
            }
        }
        return result;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // A hit that actually lands wakes the bird for 200 ticks; a cancelled hit changes nothing.
        if (hurt && !m_9236_().f_46443_) wakeFor(200);
        return hurt;
    }

    @Override
    public boolean fleeFromFlockThreat(Vec3 threat) {
        // Fleeing clears sleep before the parent handles the flight, so the bird never flees while
        // still marked asleep.
        if (!m_9236_().f_46443_) wakeFor(200);
        return super.fleeFromFlockThreat(threat);
    }

    @Override
    public void wakeFromLoudSound(Vec3 noiseCenter) {
        if (!m_9236_().f_46443_ && isBirdSleeping()) {
            // Loud sounds only matter to a sleeping bird, and waking it here means fleeing from
            // the sound's position.
            fleeFromFlockThreat(noiseCenter);
        }
    }

    /**
     * Clears sleep and any meal, and keeps the longer of the current and requested cooldown: with
     * 150 ticks left, wakeFor(100) keeps 150.
     */
    private void wakeFor(int ticks) {
        f_19804_.m_135381_(SLEEPING, false);
        f_19804_.m_135381_(EATING, 0);
        wakeCooldown = Math.max(wakeCooldown, ticks);
    }

    /**
     * Rest time comes from the shared diurnal schedule and the level's day time, so all such birds
     * sleep in the same window.
     */
    private boolean isRestTime() {
        return BirdActivitySchedule.DIURNAL.isRestTime(m_9236_().m_46468_());
    }

    private boolean hasStationaryCommand() {
        return m_21824_() && (getBirdCommandMode() == BirdCommandMode.STAY
                || getBirdCommandMode() == BirdCommandMode.ROOST);
    }

    /**
     * Sleep needs rest time, no wake cooldown, standing on the ground with no path, no target or
     * attacker, fear below 0.55, no meal, and no FOLLOW command when tamed.
     */
    private boolean canSleepHere() {
        return isRestTime() && wakeCooldown == 0 && m_20096_() && !isBirdFlightActive()
                && !m_20072_() && !m_6060_() && !m_20159_() && !m_21523_()
                && !isEating() && m_21573_().m_26571_()
                && m_5448_() == null && m_21188_() == null
                && birdBrain().motivation().fear() < 0.55F
                && (!m_21824_() || getBirdCommandMode() != BirdCommandMode.FOLLOW);
    }

    @Override
    @Nullable
    public JavaSparrowEntity getBreedOffspring(ServerLevel level, AgeableMob partner) {
        JavaSparrowEntity child = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(level);
        if (child != null) {
            // A partner of another type is replaced by this bird, so the child then always takes
            // this bird's variant.
            JavaSparrowEntity parent = partner instanceof JavaSparrowEntity other ? other : this;
            // Each variant source has an even chance; the model scale is blended from both parents
            // within the child's own scale profile.
            child.setVariant(f_19796_.m_188499_() ? getVariant() : parent.getVariant());
            child.setIndividualModelScale(BirdModelScale.inheritIndividualScale(f_19796_,
                    getIndividualModelScale(), parent.getIndividualModelScale(),
                    child.modelScaleProfile()));
            // A child of a tamed bird takes this bird's owner and is marked tamed.
            if (m_21824_()) {
                child.m_21816_(m_21805_());
                child.m_7105_(true);
            }
        }
        return child;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new BirdMovementAnimationController<>(this, "movement",
                4, this::animate));
    }

    private PlayState animate(AnimationState<JavaSparrowEntity> state) {
        // Speed and blend length are reset on every call, so the slower guide walk never carries
        // over into later clips.
        state.getController().setAnimationSpeed(1.0);
        state.getController().transitionLength(4);
        // The order of checks below sets priority: forced sleep, guide preview, flight, sleep,
        // walking, eating or pecking, then idle.
        if (previewSleep) return state.setAndContinue(SLEEP);
        GuidePreviewAnimation guide = getGuidePreviewAnimation();
        if (guide == GuidePreviewAnimation.WALK) {
            state.getController().setAnimationSpeed(0.65);
        }
        if (guide != GuidePreviewAnimation.NONE) {
            return state.setAndContinue(switch (guide) {
                case WALK -> WALK;
                case FLY -> FLY;
                case PECK -> EAT;
                case TAIL -> IDLE_ONE;
                case LOOK_AROUND -> IDLE_TWO;
                default -> IDLE;
            });
        }
        // Flight is chosen before the sleep flag so a bird that takes off never shows the ground
        // sleep pose in the air.
        if (BirdFlightController.shouldPlayFlyAnimation(this,
                getBehaviorState().isAirborne(), m_20096_(), m_20068_(), m_20184_(), 0)) {
            return BirdFlightAnimation.play(state, FLY);
        }
        if (isBirdSleeping()) return state.setAndContinue(SLEEP);
        if (BirdGroundAnimation.hasWalkMotion(this, state.isMoving())) {
            return BirdGroundAnimation.play(state, this, WALK, BirdWalkStride.Gait.HOP);
        }
        if (isEating() || getBehaviorState() == SparrowBehaviorState.PECKING) {
            return state.setAndContinue(EAT);
        }
        // A new idle is rolled only after 100 to 239 ticks have passed; with nextInt(5), rolls 0
        // and 1 each give a one-off variation (1 in 5 each) and 2 to 4 give the plain loop.
        if (m_9236_().m_46467_() >= nextIdleTick) {
            nextIdleTick = m_9236_().m_46467_() + 100L + f_19796_.m_188503_(140);
            idleChoice = switch (f_19796_.m_188503_(5)) {
                case 0 -> IDLE_ONE;
                case 1 -> IDLE_TWO;
                default -> IDLE;
            };
        }
        return state.setAndContinue(idleChoice);
    }

    @Override
    @Nullable
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return getBreedOffspring(level, partner);
    }

    private final class SleepGoal extends Goal {
        private final boolean commanded;

        private SleepGoal(boolean commanded) {
            this.commanded = commanded;
            // The commanded goal leaves MOVE unclaimed, so a bird told to stay or roost keeps
            // whatever holds it in place; the free goal claims MOVE as well.
            m_7021_(commanded
                    ? EnumSet.of(Goal.Flag.LOOK, Goal.Flag.JUMP)
                    : EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            if (commanded != hasStationaryCommand() || !canSleepHere()) return false;
            // The block just under the feet is sampled, a little below the current height, so a
            // bird standing on a block's top face reads that block.
            BlockState below = m_9236_().m_8055_(BlockPos.m_274561_(
                    m_20185_(), m_20186_() - 0.01, m_20189_()));
            // Besides canSleepHere, sleeping needs a roosting state, ground in either of two block
            // tags, or a tamed STAY command.
            return getBehaviorState() == SparrowBehaviorState.ROOSTING
                    || below.m_204336_(BlockTags.f_13035_) || below.m_204336_(BlockTags.f_13106_)
                    || (m_21824_() && getBirdCommandMode() == BirdCommandMode.STAY);
        }

        @Override
        public boolean m_8045_() {
            // Continuing skips the ground check, so once asleep the bird stays asleep until a
            // general condition fails or the command mode flips.
            return commanded == hasStationaryCommand() && canSleepHere();
        }

        @Override
        public void m_8056_() {
            f_19804_.m_135381_(SLEEPING, true);
            m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            m_21573_().m_26573_();
            // Horizontal velocity is zeroed each tick while vertical is kept, so a sleeping bird
            // can still fall but never drifts sideways.
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
        }

        @Override
        public void m_8041_() {
            // Stopping always clears the flag, so a goal interrupted by waking or by the other
            // sleep goal never leaves the bird stuck asleep.
            f_19804_.m_135381_(SLEEPING, false);
        }
    }

    private final class EatSeedsGoal extends Goal {
        private ItemEntity food;
        private long nextScan;
        private int ticks;

        private EatSeedsGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            long now = m_9236_().m_46467_();
            // Any disqualifying state returns before nextScan is touched, so the bird rechecks
            // promptly once that state clears.
            if (now < nextScan || isRestTime() || isBirdSleeping() || isEating() || !m_20096_()
                    || isBirdFlightActive() || m_20072_()
                    || (m_21824_() && getBirdCommandMode() != BirdCommandMode.FREE)
                    || birdBrain().motivation().fear() > 0.5F) return false;
            // The next scan is scheduled before the budget check, so a denied budget still waits
            // at least 20 ticks or the configured interval.
            nextScan = now + Math.max(20, BirdConfigManager.foodScanInterval(BirdSpecies.JAVA_SPARROW));
            if (!(m_9236_() instanceof ServerLevel server)
                    || !BirdScanBudget.tryAcquire(server, JavaSparrowEntity.this)) return false;
            // Searches 7 blocks around horizontally and 2 vertically, keeping the nearest edible
            // item.
            food = m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(7.0, 2.0, 7.0),
                    this::edible).stream().min(Comparator.comparingDouble(
                    JavaSparrowEntity.this::m_20280_)).orElse(null);
            return food != null;
        }

        private boolean edible(ItemEntity item) {
            // An item counts only while alive, resting on the ground, non-empty and passing the
            // food-safety match against this species' food tag.
            return item.m_6084_() && item.m_20096_() && item.m_32055_().m_41613_() > 0
                    && BirdFoodSafety.matchesClean(foodTag(), item.m_32055_());
        }

        @Override
        public void m_8056_() {
            // Gives the approach a budget of 160 ticks; canContinue pre-decrements it, so the goal
            // ends after at most 159 continuation checks.
            ticks = 8 * 20;
        }

        @Override
        public boolean m_8045_() {
            // Re-checks edibility each tick, so food picked up or removed by something else ends
            // the goal at once.
            return food != null && edible(food) && --ticks > 0 && !isRestTime()
                    && !isBirdFlightActive() && !isBirdSleeping()
                    && birdBrain().motivation().fear() < 0.55F;
        }

        @Override
        public void m_8037_() {
            m_21563_().m_24960_(food, 25.0F, 25.0F);
            // Out of reach or out of sight, the bird keeps walking and re-paths only when ticks is
            // a multiple of 12, about every 0.6 seconds; the 0.85 limit uses the same measure that
            // picked the nearest item.
            if (m_20280_(food) > 0.85 || !m_142582_(food)) {
                if (ticks % 12 == 0) m_21573_().m_5624_(food, 0.8);
                return;
            }
            // One item is taken from a copy of the stack, and the entity is then either removed or
            // given the smaller stack, so the change is written back as a whole.
            ItemStack remaining = food.m_32055_().m_41777_();
            remaining.m_41774_(1);
            if (remaining.m_41619_()) food.m_146870_(); else food.m_32045_(remaining);
            birdBrain().onEat(0.25F);
            m_5634_(1.0F);
            // Food dropped by a player also builds flock trust with that player.
            if (food.m_19749_() instanceof Player) acceptFlockTrust(1_200, 200);
            m_21573_().m_26573_();
            f_19804_.m_135381_(EATING, 80);
            m_5496_(SoundEvents.f_11912_, 0.18F, 1.4F);
            // After a meal the next scan waits 400 ticks, and ticks = 0 makes the next
            // continuation check end the goal.
            nextScan = m_9236_().m_46467_() + 400L;
            ticks = 0;
        }

        @Override
        public void m_8041_() {
            food = null;
            m_21573_().m_26573_();
        }
    }

    private final class EatingPauseGoal extends Goal {
        private EatingPauseGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Holds the bird still while the EATING countdown runs; flight, rest time or fear of
            // 0.55 or more end the pause early.
            return isEating() && m_20096_() && !isBirdFlightActive()
                    && !isRestTime()
                    && birdBrain().motivation().fear() < 0.55F;
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            // Navigation is stopped on start and again every tick, so paths requested by lower
            // goals are cancelled while the bird eats.
            m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            m_21573_().m_26573_();
        }
    }
}
