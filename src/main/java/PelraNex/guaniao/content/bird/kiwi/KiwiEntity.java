/*
 * Runs a kiwi's timed states on top of a BirdBrain built with a nocturnal profile. Each m_8024_
 * call ticks the brain, fixes the home on the first call, and counts down three timers. These are
 * the behavior state's lifetime, a conflict window after being hurt, and a window in which the
 * last loud sound is remembered. The public queries expose these timers along with the brain's
 * risk score. The behavior state is synced as an ordinal for the animation controller, which
 * chooses sleep or idle from the time of day, not from the state.
 */
package PelraNex.guaniao.content.bird.kiwi;

import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.brain.BirdBrain;
import PelraNex.guaniao.content.bird.brain.BirdSenses;
import PelraNex.guaniao.content.bird.brain.BirdSpeciesProfile;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A kiwi: active at night, it wanders around its home (where it first stood), walks back when it is far from it,
 * and stops to listen toward a loud sound or a player coming near.
 */
public class KiwiEntity extends Animal implements GeoEntity, BirdSleepWakeable {
    /**
     * Synced as the ordinal; byId turns any unknown number into AWAKE.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_STATE = SynchedEntityData.m_135353_(KiwiEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation LISTEN = RawAnimation.begin().thenLoop("animation.listen");
    private static final RawAnimation SLEEP = RawAnimation.begin().thenLoop("animation.sleep");
    /**
     * Both answers come from the NOCTURNAL_CREPUSCULAR schedule applied to the day time the
     * brain's senses report.
     */
    private static final BirdSpeciesProfile PROFILE = new BirdSpeciesProfile() {
        @Override
        public boolean isActiveTime(BirdSenses senses) {
            return BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isActiveTime(senses.dayTime());
        }

        @Override
        public boolean isRoostTime(BirdSenses senses) {
            return BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isRestTime(senses.dayTime());
        }
    };
    private static final String HOME_NBT_KEY = "HomeCenter";
    /**
     * Length of the window in which a heard sound stays available.
     */
    private static final int LOUD_SOUND_TICKS = 60;
    /**
     * Set in full on each accepted hit, so repeated hits restart the window rather than adding to
     * it.
     */
    private static final int CONFLICT_TICKS = 100;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final BirdBrain brain = new BirdBrain(this, PROFILE);
    /**
     * A value of 0 means no limit. Above 0 it counts down, and the state falls back to AWAKE when
     * it reaches 0.
     */
    private int behaviorTicks;
    private int conflictTicks;
    private int loudSoundTicks;
    @Nullable
    private Vec3 lastHeardSound;
    @Nullable
    private BlockPos homeCenter;

    public KiwiEntity(EntityType<? extends KiwiEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createKiwiAttributes() {
        return Animal.m_21552_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.2D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(BEHAVIOR_STATE, KiwiBehaviorState.AWAKE.ordinal());
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new KiwiListenGoal(this));
        f_21345_.m_25352_(2, new KiwiHomeWanderGoal(this));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Ticks the brain first, then the home and the three timers.
        brain.tick();
        if (homeCenter == null) {
            homeCenter = m_20183_();
        }
        // Only a positive value counts down. With 3 ticks the state holds for two calls and
        // returns to AWAKE on the third, and that setBehaviorState call leaves the count at 0.
        if (behaviorTicks > 0 && --behaviorTicks == 0) {
            setBehaviorState(KiwiBehaviorState.AWAKE, 0);
        }
        if (conflictTicks > 0) {
            conflictTicks--;
        }
        // When the window closes the position is forgotten, so hasRecentLoudSound turns false.
        if (loudSoundTicks > 0 && --loudSoundTicks == 0) {
            lastHeardSound = null;
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only a hit the parent accepted opens the conflict window and frightens the brain by 0.6;
        // rejected damage changes neither.
        if (!super.m_6469_(source, amount)) {
            return false;
        }
        conflictTicks = CONFLICT_TICKS;
        brain.motivation().frighten(0.6F);
        return true;
    }

    /** Dusk to dawn. */
    public boolean isActiveTime() {
        return PROFILE.isActiveTime(brain.senses());
    }

    /** Awake and at ease: no fight, not too uneasy. */
    public boolean canStartCalmBehavior() {
        // All three must hold. Any state other than AWAKE, such as LISTENING, blocks it, and so
        // does a risk score of 0.6 or more.
        return getBehaviorState() == KiwiBehaviorState.AWAKE && !isConflictActive() && brain.computeRiskScore() < 0.6F;
    }

    /** Hurt a moment ago. */
    public boolean isConflictActive() {
        return conflictTicks > 0;
    }

    /** Where it first stood; it wanders around it. */
    @Nullable
    public BlockPos getHomeCenter() {
        return homeCenter;
    }

    public KiwiBehaviorState getBehaviorState() {
        return KiwiBehaviorState.byId(f_19804_.m_135370_(BEHAVIOR_STATE));
    }

    /** Sets the state for the ticks (0: until something sets another), after which the kiwi is awake again. */
    public void setBehaviorState(KiwiBehaviorState state, int ticks) {
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
        // Negative ticks are taken as 0, which keeps the state with no timer.
        behaviorTicks = Math.max(0, ticks);
    }

    public void setBehaviorTicks(int ticks) {
        behaviorTicks = Math.max(0, ticks);
    }

    public BirdBrain birdBrain() {
        return brain;
    }

    public boolean hasRecentLoudSound() {
        // Both must hold, so either consumeLoudSound or the end of the window makes this false.
        return loudSoundTicks > 0 && lastHeardSound != null;
    }

    @Nullable
    public Vec3 getLastHeardSound() {
        return lastHeardSound;
    }

    public void consumeLoudSound() {
        // Clears both at once, so hasRecentLoudSound is false right after.
        loudSoundTicks = 0;
        lastHeardSound = null;
    }

    /** Resting by day. */
    @Override
    public boolean isBirdSleeping() {
        return PROFILE.isRoostTime(brain.senses());
    }

    /** A kiwi hears every loud sound, asleep or awake, and turns toward it when it can. */
    @Override
    public void wakeFromLoudSound(Vec3 soundPosition) {
        // Stores the position only when m_5776_ is false. Every call replaces the previous sound
        // and restarts the 60-tick window, whatever the time of day.
        if (!m_9236_().m_5776_()) {
            lastHeardSound = soundPosition;
            loudSoundTicks = LOUD_SOUND_TICKS;
        }
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        // The partner is ignored; the child is a new entity of the registered kiwi type.
        return GuaniaoEntityTypes.KIWI.get().m_20615_(level);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Nothing is written while the home is unset, so a kiwi loaded without the key takes its
        // current block on its next tick.
        if (homeCenter != null) {
            tag.m_128356_(HOME_NBT_KEY, homeCenter.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The home is read only when the key exists.
        if (tag.m_128441_(HOME_NBT_KEY)) {
            homeCenter = BlockPos.m_122022_(tag.m_128454_(HOME_NBT_KEY));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementController));
    }

    private PlayState movementController(AnimationState<KiwiEntity> state) {
        // Order matters: walking beats listening, and listening beats the time-based choice
        // between sleep and idle.
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        if (getBehaviorState() == KiwiBehaviorState.LISTENING) {
            return state.setAndContinue(LISTEN);
        }
        // SLEEP follows roost time alone, so a still kiwi in state AWAKE shows SLEEP by day.
        return state.setAndContinue(isBirdSleeping() ? SLEEP : IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
