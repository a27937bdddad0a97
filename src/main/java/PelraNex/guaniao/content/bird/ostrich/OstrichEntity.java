/*
 * Drives a rideable ground bird: server-side state (activity, trust, fright, feeding and wake
 * timers) is advanced in the per-tick AI step and shared with the goals through package-private
 * queries such as canRest, canSeekFood and canMoveNormally. Activity, scale, mutation, wake style,
 * gaze flag and rideability sit in synced entity data, so the client's gaze smoothing and
 * animation controller read the same values the server writes. Feeding by hand or by dropped item
 * heals the bird, makes it rideable and grants a timed trust to the feeder, while damage clears
 * trust and starts a fright that forces an emergency wake. Saving keeps scale, mutation,
 * rideability and unexpired trust; loading caps trust and resets the activity to idle.
 */
package PelraNex.guaniao.content.bird.ostrich;

import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdBodyRotationControl;
import PelraNex.guaniao.content.bird.BirdFlockSoundLimiter;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdGroundAnimation;
import PelraNex.guaniao.content.bird.BirdMovementAnimationController;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdSoundVolume;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.BirdVisibility;
import PelraNex.guaniao.content.bird.BirdWalkStride;
import PelraNex.guaniao.content.bird.mutation.BirdMutation;
import PelraNex.guaniao.content.bird.mutation.BirdMutationHolder;
import PelraNex.guaniao.content.bird.scale.BirdModelPicking;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.scale.ScalableBirdModel;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class OstrichEntity extends PathfinderMob implements GeoEntity, ScalableBirdModel, BirdMutationHolder, BirdSleepWakeable {
    /**
     * Synced ordinal of Activity; getActivity falls back to IDLE if the stored value is out of
     * range.
     */
    private static final EntityDataAccessor<Integer> ACTIVITY = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> MODEL_SCALE = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MUTATION = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced wake animation index 0–3: bit value 1 means waking from sleep, value 2 means an
     * emergency wake, so 3 is a fast wake from sleep.
     */
    private static final EntityDataAccessor<Integer> WAKE_STYLE = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set on the server when idle and the look control has a target; the client only blends its
     * head gaze in while this is true.
     */
    private static final EntityDataAccessor<Boolean> GAZE_TARGET = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Becomes true once a player feeds the bird and stays true; it is saved and gates mounting.
     */
    private static final EntityDataAccessor<Boolean> RIDEABLE = SynchedEntityData.m_135353_(OstrichEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Trust lasts 600 ticks from the last feeding by that player.
     */
    private static final int TRUST_TICKS = 12 * 50;
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.run");
    /**
     * Plays the variant once, then settles into the normal idle loop.
     */
    private static final RawAnimation LOOK = RawAnimation.begin().thenPlay("animation.idle_diff_1").thenLoop("animation.idle");
    private static final RawAnimation FORAGE = RawAnimation.begin().thenPlay("animation.idle_diff_2").thenLoop("animation.idle");
    private static final RawAnimation SIT = RawAnimation.begin().thenPlay("animation.sit").thenLoop("animation.sit_loop");
    private static final RawAnimation SLEEP = RawAnimation.begin().thenPlay("animation.sit").thenPlay("animation.sleep").thenLoop("animation.sleep_loop");
    /**
     * Indexed by getWakeStyle: 0 calm from sitting, 1 calm from sleep, 2 fast from sitting, 3 fast
     * from sleep.
     */
    private static final RawAnimation[] WAKE = {
        RawAnimation.begin().thenPlay("animation.wake_sit"),
        RawAnimation.begin().thenPlay("animation.wake_sleep"),
        RawAnimation.begin().thenPlay("animation.wake_sit_fast"),
        RawAnimation.begin().thenPlay("animation.wake_sleep_fast")
    };
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private GuidePreviewAnimation guidePreviewAnimation = GuidePreviewAnimation.NONE;
    @Nullable
    private UUID trustedPlayer;
    /**
     * Game time at which trust in trustedPlayer ends; trust is valid only while this is later than
     * the current game time.
     */
    private long trustUntil;
    /**
     * Counts down in the AI step; while above zero the bird counts as frightened and
     * wasRecentlyHurt is true.
     */
    private int frightenedTicks;
    /**
     * While above zero canRest is false, so a woken bird cannot sit straight back down.
     */
    private int restInterruptionTicks;
    /**
     * Set to 80 after eating; blocks further eating, normal movement and the ambient call until it
     * reaches zero.
     */
    private int feedingCooldown;
    /**
     * Tick of the last footstep sound, so at most one step sound plays per tick.
     */
    private int lastFootstepTick = -1;
    private long nextAllowedCallTick;
    /**
     * Game time until which a bird fed at night may still seek food outside its daytime schedule.
     */
    private long nightFeedingUntil;
    /**
     * Ticks left in the current wake animation; the bird returns to IDLE when this reaches zero.
     */
    private int wakeTicksRemaining;
    @Nullable
    private Vec3 frightSource;
    /**
     * Client-only gaze state, each with a previous-tick copy so renderers can interpolate between
     * ticks.
     */
    private float clientGazeYaw;
    private float clientGazeYawO;
    private float clientGazePitch;
    private float clientGazePitchO;
    private float clientGazeWeight;
    private float clientGazeWeightO;
    /**
     * Sets pathfinding penalties so routes avoid water and fire, and a one-block step height.
     */
    public OstrichEntity(EntityType<? extends OstrichEntity> type, Level level) {
        super(type, level);
        this.m_21441_(BlockPathTypes.WATER, 8.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 16.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 16.0F);
        this.m_274367_(1.0F);
    }
    /**
     * Adds health, walk speed, a follow range of 24 and a knockback resistance of 0.25 to the
     * generic mob attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, OstrichDefinition.MAX_HEALTH)
            .m_22268_(Attributes.f_22279_, OstrichDefinition.WALK_SPEED)
            .m_22268_(Attributes.f_22277_, 24.0)
            .m_22268_(Attributes.f_22278_, 0.25);
    }
    /**
     * Spawn needs the block below to carry one of three block tags, three air-like, fluid-free
     * blocks from the spawn position upward, and a raw light level above 8.
     */
    public static boolean canSpawn(EntityType<OstrichEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (!below.m_204336_(BlockTags.f_184228_) && !below.m_204336_(BlockTags.f_144274_) && !below.m_204336_(BlockTags.f_13029_)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            BlockPos overhead = pos.m_6630_(i);
            if (!level.m_6425_(overhead).m_76178_() || !level.m_8055_(overhead).m_60812_(level, overhead).m_83281_()) {
                return false;
            }
        }
        return level.m_45524_(pos, 0) > 8;
    }
    /**
     * Goals with a lower number win when their control flags conflict, so riding and floating
     * outrank waking, panic and feeding, and idle display and player watching come last.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new OstrichGoals.Ridden(this));
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new OstrichGoals.Wake(this));
        this.f_21345_.m_25352_(2, new OstrichGoals.Panic(this));
        this.f_21345_.m_25352_(3, new OstrichGoals.StartledEscape(this));
        this.f_21345_.m_25352_(4, new OstrichGoals.Tempt(this));
        this.f_21345_.m_25352_(4, new OstrichGoals.FollowFeeder(this));
        this.f_21345_.m_25352_(5, new OstrichGoals.Forage(this));
        this.f_21345_.m_25352_(6, new OstrichGoals.Rest(this));
        this.f_21345_.m_25352_(7, new OstrichGoals.Social(this));
        // Plain wandering runs only while canMoveNormally holds, so it stops at night, while
        // eating, while frightened or while ridden.
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 0.65, 0.0F) {
            @Override
            public boolean m_8036_() {
                return OstrichEntity.this.canMoveNormally() && super.m_8036_();
            }
            @Override
            public boolean m_8045_() {
                return OstrichEntity.this.canMoveNormally() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(9, new OstrichGoals.IdleDisplay(this));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }
    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation navigation = new GroundPathNavigation(this, level);
        navigation.m_7008_(false);
        navigation.m_26477_(false);
        navigation.m_148214_(true);
        return navigation;
    }
    @Override
    protected BodyRotationControl m_7560_() {
        // The lambda appears to tell the shared rotation control whether the bird is carrying a
        // passenger.
        return new BirdBodyRotationControl(this, bird -> bird.m_20160_());
    }
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ACTIVITY, Activity.IDLE.ordinal());
        this.f_19804_.m_135372_(MODEL_SCALE, 1.0F);
        this.f_19804_.m_135372_(MUTATION, BirdMutation.NONE.ordinal());
        this.f_19804_.m_135372_(WAKE_STYLE, 0);
        this.f_19804_.m_135372_(GAZE_TARGET, false);
        this.f_19804_.m_135372_(RIDEABLE, false);
    }
    /**
     * Rolls a random model scale and mutation only when the spawn tag does not already hold them
     * (tag type 5 is a float, 3 an int), so spawning with stored data keeps the stored look.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData spawnData = super.m_6518_(level, difficulty, reason, data, tag);
        if (tag == null || !tag.m_128425_(BirdModelScale.NBT_KEY, 5)) {
            this.setIndividualModelScale(BirdModelScale.randomIndividualScale(this.f_19796_, this.modelScaleProfile()));
        }
        if (tag == null || !tag.m_128425_("BirdMutation", 3)) {
            this.setBirdMutation(BirdMutation.randomMutation(this.f_19796_));
        }
        return spawnData;
    }
    /**
     * Per-tick state step: the client only smooths gaze, while the server updates timers, trust
     * expiry and wake progress.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) {
            this.tickClientGaze();
            return;
        }
        this.f_19804_.m_135381_(GAZE_TARGET, this.getActivity() == Activity.IDLE && this.m_21563_().m_186069_());
        // The predecrement means the fright source and last attacker are cleared exactly once, on
        // the tick the counter goes from 1 to 0.
        if (this.frightenedTicks > 0 && --this.frightenedTicks == 0) {
            this.frightSource = null;
            this.m_6703_(null);
        }
        if (this.restInterruptionTicks > 0) {
            this.restInterruptionTicks--;
        }
        if (this.feedingCooldown > 0) {
            this.feedingCooldown--;
        }
        // Drops trust as soon as the game time reaches trustUntil, so saving and trustedFeeder see
        // a consistent state.
        if (this.trustedPlayer != null && this.trustUntil <= this.m_9236_().m_46467_()) {
            this.trustedPlayer = null;
            this.trustUntil = 0L;
        }
        // Water or fire always forces the fast wake, even mid-wake, which upgrades a calm wake
        // animation.
        if ((this.m_20072_() || this.m_6060_()) && (this.isResting() || this.isWakingUp())) {
            this.wakeImmediately();
        }
        // Navigation is stopped every waking tick so goals cannot start a walk before the wake
        // animation finishes.
        if (this.isWakingUp()) {
            this.m_21573_().m_26573_();
            if (this.wakeTicksRemaining > 0) {
                this.wakeTicksRemaining--;
            }
            if (this.wakeTicksRemaining == 0) {
                this.setActivity(Activity.IDLE);
            }
        }
    }
    /**
     * While resting or waking, horizontal velocity is zeroed and no input is applied, but vertical
     * velocity is kept so the bird still falls.
     */
    @Override
    public void m_7023_(Vec3 input) {
        if (this.isResting() || this.isWakingUp()) {
            Vec3 movement = this.m_20184_();
            this.m_20334_(0.0, movement.f_82480_, 0.0);
            super.m_7023_(Vec3.f_82478_);
            return;
        }
        super.m_7023_(input);
    }
    public boolean isRideable() {
        return this.f_19804_.m_135370_(RIDEABLE);
    }
    /**
     * Only a living, non-spectator player as first passenger controls a rideable, living bird;
     * anything else gives null.
     */
    @Nullable
    public Player getControllingPassenger() {
        return this.isRideable() && this.m_6084_() && this.m_146895_() instanceof Player player
            && player.m_6084_() && !player.m_5833_() ? player : null;
    }
    @Override
    protected boolean m_7310_(Entity passenger) {
        return this.isRideable() && passenger instanceof Player && super.m_7310_(passenger);
    }
    @Override
    public boolean m_264410_() {
        return true;
    }
    /**
     * Backward input is halved and strafing always halved, so a rider moving backwards at -1 gets
     * -0.5 and sideways input of 1 becomes 0.5.
     */
    @Override
    protected Vec3 m_274312_(Player player, Vec3 input) {
        float forward = player.f_20902_;
        if (forward <= 0.0F) {
            forward *= 0.5F;
        }
        return new Vec3(player.f_20900_ * 0.5F, 0.0, forward);
    }
    /**
     * After the base step the bird takes the rider's yaw and 35% of its pitch, and head, body and
     * previous yaw are all set to that yaw so the bird turns without lag.
     */
    @Override
    protected void m_274498_(Player player, Vec3 input) {
        super.m_274498_(player, input);
        this.m_19915_(player.m_146908_(), player.m_146909_() * 0.35F);
        float yaw = this.m_146908_();
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
        this.f_19859_ = yaw;
    }
    /**
     * Ride speed scales with the walk speed attribute and the bird's render scale: sprinting
     * forward uses factor 0.46, anything else 0.07866667; for example speed 0.3 and scale 1.0 give
     * 0.138 while sprinting and about 0.0236 otherwise.
     */
    @Override
    protected float m_245547_(Player player) {
        float rideScale = this.modelScaleProfile().baseRenderScale() * this.getIndividualModelScale();
        float speed = (float) this.m_21133_(Attributes.f_22279_);
        return speed * (player.m_20142_() && player.f_20902_ > 0.0F ? 0.46F : 0.07866667F) * rideScale;
    }
    /**
     * Seat height grows with the model, 1.55 blocks at render scale 1.0.
     */
    @Override
    public double m_6048_() {
        return 1.55 * this.getModelRenderScale();
    }
    /**
     * Places the rider 0.12 × render scale back along the body's facing, at seat height plus the
     * passenger's own offset.
     */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (!this.m_20363_(passenger)) {
            return;
        }
        double sideOffset = 0.12 * this.getModelRenderScale();
        float yaw = this.f_20883_ * (float) (Math.PI / 180.0);
        move.m_20372_(
            passenger,
            this.m_20185_() + Mth.m_14031_(yaw) * sideOffset,
            this.m_20186_() + this.m_6048_() + passenger.m_6049_(),
            this.m_20189_() - Mth.m_14089_(yaw) * sideOffset
        );
    }
    /**
     * Tries the bird's right side first, then its left, and for each pose the passenger can take
     * scans upward from the bird's feet in one-block steps up to 0.75 above its box; the first
     * spot with a usable floor and room for that pose wins and sets the pose. If none is found the
     * rider is dropped at the bird's own position.
     */
    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        for (float side : new float[]{90.0F, -90.0F}) {
            Vec3 offset = m_19903_(this.m_20205_(), passenger.m_20205_(), this.m_146908_() + side);
            double x = this.m_20185_() + offset.f_82479_;
            double z = this.m_20189_() + offset.f_82481_;
            double ceiling = this.m_20191_().f_82292_ + 0.75;
            BlockPos.MutableBlockPos standing = new BlockPos.MutableBlockPos();
            for (Pose pose : passenger.m_7431_()) {
                standing.m_122169_(x, this.m_20191_().f_82289_, z);
                AABB dismount = passenger.m_21270_(pose);
                while (standing.m_123342_() < ceiling) {
                    double floor = this.m_9236_().m_45573_(standing);
                    Vec3 destination = new Vec3(x, standing.m_123342_() + floor, z);
                    // Floors taller than a full block can push the target above the ceiling, which
                    // ends the scan for this pose.
                    if (destination.f_82480_ > ceiling) {
                        break;
                    }
                    if (DismountHelper.m_38439_(floor)
                        && DismountHelper.m_38456_(this.m_9236_(), passenger, dismount.m_82383_(destination))) {
                        passenger.m_20124_(pose);
                        return destination;
                    }
                    standing.m_122173_(Direction.UP);
                }
            }
        }
        return this.m_20182_();
    }
    /**
     * Eases the gaze toward the head-minus-body yaw (limited to ±50°) and pitch (limited to ±20°)
     * by 18% per tick, and its weight toward 1 by 15% per tick, or all toward zero when the gaze
     * is inactive.
     */
    private void tickClientGaze() {
        this.clientGazeYawO = this.clientGazeYaw;
        this.clientGazePitchO = this.clientGazePitch;
        this.clientGazeWeightO = this.clientGazeWeight;
        boolean active = this.f_19804_.m_135370_(GAZE_TARGET)
            && this.getActivity() == Activity.IDLE
            && !this.isGuidePreviewActive()
            && !this.m_20072_()
            && !this.m_6060_();
        float yaw = Mth.m_14036_(Mth.m_14177_(this.f_20885_ - this.f_20883_), -50.0F, 50.0F);
        float pitch = Mth.m_14036_(this.m_146909_(), -20.0F, 20.0F);
        this.clientGazeYaw = Mth.m_14179_(0.18F, this.clientGazeYaw, active ? yaw : 0.0F);
        this.clientGazePitch = Mth.m_14179_(0.18F, this.clientGazePitch, active ? pitch : 0.0F);
        this.clientGazeWeight = Mth.m_14179_(0.15F, this.clientGazeWeight, active ? 1.0F : 0.0F);
    }
    /**
     * Blends the previous and current gaze yaw by the frame's partial tick; the two getters below
     * do the same for pitch and weight.
     */
    public float getClientGazeYaw(float partialTick) {
        return Mth.m_14179_(partialTick, this.clientGazeYawO, this.clientGazeYaw);
    }
    public float getClientGazePitch(float partialTick) {
        return Mth.m_14179_(partialTick, this.clientGazePitchO, this.clientGazePitch);
    }
    public float getClientGazeWeight(float partialTick) {
        return Mth.m_14179_(partialTick, this.clientGazeWeightO, this.clientGazeWeight);
    }
    public Activity getActivity() {
        int value = this.f_19804_.m_135370_(ACTIVITY);
        return value >= 0 && value < Activity.values().length ? Activity.values()[value] : Activity.IDLE;
    }
    void setActivity(Activity activity) {
        this.f_19804_.m_135381_(ACTIVITY, activity.ordinal());
    }
    @Override
    public boolean isBirdSleeping() {
        return this.getActivity() == Activity.SLEEPING;
    }
    public boolean isResting() {
        return this.getActivity() == Activity.SITTING || this.isBirdSleeping();
    }
    public boolean isWakingUp() {
        return this.getActivity() == Activity.WAKING;
    }
    /**
     * Clamped to 0–3 so it can always index WAKE.
     */
    public int getWakeStyle() {
        return Mth.m_14045_(this.f_19804_.m_135370_(WAKE_STYLE), 0, 3);
    }
    /**
     * Follows the diurnal schedule using the level's day time.
     */
    public boolean isDayActivityTime() {
        return BirdActivitySchedule.DIURNAL.isActiveTime(this.m_9236_().m_46468_());
    }
    boolean wasRecentlyHurt() {
        return this.frightenedTicks > 0;
    }
    boolean isFrightened() {
        return this.frightenedTicks > 0 || this.getActivity() == Activity.FLEEING;
    }
    /**
     * Resting needs the bird on ground, unmounted and not riding, unleashed, dry, not burning, not
     * frightened, not mid-wake and past any rest-interruption delay.
     */
    boolean canRest() {
        return !this.m_20160_()
            && !this.isWakingUp()
            && !this.isFrightened()
            && this.restInterruptionTicks == 0
            && this.m_20096_()
            && !this.m_20072_()
            && !this.m_6060_()
            && !this.m_20159_()
            && !this.m_21523_();
    }
    /**
     * Outside daytime, food seeking is allowed only during the short window opened by a hand
     * feeding.
     */
    boolean canSeekFood() {
        return !this.m_20160_()
            && !this.isWakingUp()
            && !this.isResting()
            && !this.isFrightened()
            && !this.m_6060_()
            && !this.m_20072_()
            && (this.isDayActivityTime() || this.nightFeedingUntil > this.m_9236_().m_46467_());
    }
    /**
     * True only when idle on the ground in daytime, unridden, unafraid, not digesting, dry and not
     * burning.
     */
    boolean canMoveNormally() {
        return !this.m_20160_()
            && this.getActivity() == Activity.IDLE
            && this.isDayActivityTime()
            && this.m_20096_()
            && !this.isFrightened()
            && this.feedingCooldown == 0
            && !this.m_6060_()
            && !this.m_20072_();
    }
    boolean canEat() {
        return this.feedingCooldown == 0 && !this.isFrightened();
    }
    void wakeUp() {
        this.beginWake(false);
    }
    void wakeImmediately() {
        this.beginWake(true);
    }
    /**
     * Emergency wakes block resting for 240 ticks and calm ones for 100, taking the larger of that
     * and any delay already running; a bird that is not resting just goes back to IDLE.
     */
    private void beginWake(boolean emergency) {
        this.restInterruptionTicks = Math.max(this.restInterruptionTicks, emergency ? 240 : 100);
        if (this.isWakingUp()) {
            // An emergency during a calm wake switches to the fast wake animation
            if (emergency && this.getWakeStyle() < 2) {
                // Adding 2 keeps the sitting/sleeping bit, so style 0 becomes 2 (10 ticks) and
                // style 1 becomes 3 (12 ticks).
                int style = this.getWakeStyle() + 2;
                this.f_19804_.m_135381_(WAKE_STYLE, style);
                this.wakeTicksRemaining = style == 2 ? 10 : 12;
            }
            return;
        }
        if (this.isResting()) {
            boolean fromSleep = this.isBirdSleeping();
            this.f_19804_.m_135381_(WAKE_STYLE, (fromSleep ? 1 : 0) + (emergency ? 2 : 0));
            // Wake lengths in ticks: calm from sitting 22, calm from sleep 34, fast from sitting
            // 10, fast from sleep 12.
            this.wakeTicksRemaining = emergency ? (fromSleep ? 12 : 10) : (fromSleep ? 34 : 22);
            this.setActivity(Activity.WAKING);
            this.m_21573_().m_26573_();
        } else {
            this.setActivity(Activity.IDLE);
        }
    }
    @Nullable Vec3 frightSource() {
        return this.frightSource;
    }
    /**
     * Fright time only grows, never shortens; a null source keeps the previous fright source, and
     * the bird is always woken in the fast style.
     */
    void frightenFrom(@Nullable Vec3 source, int ticks) {
        this.frightenedTicks = Math.max(this.frightenedTicks, ticks);
        if (source != null) {
            this.frightSource = source;
        }
        this.wakeImmediately();
    }
    /**
     * Loud sounds only affect a sleeping bird on the server, frightening it for 100 ticks from the
     * sound's position.
     */
    @Override
    public void wakeFromLoudSound(Vec3 soundPosition) {
        if (!this.m_9236_().f_46443_ && this.isBirdSleeping()) {
            this.frightenFrom(soundPosition, 100);
        }
    }
    /**
     * A resting or waking bird is woken in the fast style instead of being switched to FLEEING
     * directly; it can flee only once the wake has finished.
     */
    void beginFleeing() {
        this.restInterruptionTicks = Math.max(this.restInterruptionTicks, 240);
        if (this.isResting() || this.isWakingUp()) {
            this.wakeImmediately();
            return;
        }
        this.setActivity(Activity.FLEEING);
    }
    /**
     * Returns the trusted player only while trust is unexpired and that player is loaded, alive,
     * not spectating and within 24 blocks (compared as squared distance 576).
     */
    @Nullable Player trustedFeeder() {
        if (this.trustedPlayer == null || this.trustUntil <= this.m_9236_().m_46467_()) {
            return null;
        }
        Player player = this.m_9236_().m_46003_(this.trustedPlayer);
        return player != null && player.m_6084_() && !player.m_5833_() && this.m_20280_(player) <= 24.0 * 24.0
            ? player : null;
    }
    boolean isTrusted(Player player) {
        return player.m_20148_().equals(this.trustedPlayer) && this.trustUntil > this.m_9236_().m_46467_();
    }
    static boolean holdsFood(Player player) {
        return BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, player.m_21205_())
            || BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, player.m_21206_());
    }
    /**
     * An empty main hand mounts a rideable, calm, standing bird; holding a matching food feeds it;
     * everything else goes to the default handling.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (hand == InteractionHand.MAIN_HAND && stack.m_41619_() && this.isRideable()
            && !player.m_36341_() && !player.m_5833_() && this.m_6084_()
            && !this.m_20160_() && !this.m_20159_()
            && !this.isFrightened() && !this.isResting() && !this.isWakingUp()
            && !this.m_20072_() && !this.m_6060_()) {
            if (!this.m_9236_().f_46443_) {
                this.m_21573_().m_26573_();
                this.setActivity(Activity.IDLE);
                // The client reports success at once, while the server reports CONSUME only if the
                // mount actually happened.
                return player.m_20329_(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
            }
            return InteractionResult.SUCCESS;
        }
        if (BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, stack) && this.canEat()
            && !this.m_20160_() && !this.m_20072_() && !this.m_6060_()) {
            if (!this.m_9236_().f_46443_) {
                // Creative players keep their item.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                // Opens a 100-tick window in which the bird may keep seeking food even at night.
                this.nightFeedingUntil = this.m_9236_().m_46467_() + 100L;
                this.wakeUp();
                this.m_21573_().m_26573_();
                this.acceptFood(player);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }
    /**
     * Eats one item from a dropped stack within 2.5 blocks, removing the entity when that empties
     * it; trust goes to the stack's owner only if that owner is a player.
     */
    void consumeDroppedFood(ItemEntity item) {
        if (!this.canSeekFood() || !this.canEat()
            || !OstrichNavigation.canPeck(this, item, 2.5)) {
            return;
        }
        // The stack is copied and the copy shrunk and set back, so the item entity receives a new
        // stack.
        ItemStack stack = item.m_32055_().m_41777_();
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            item.m_146870_();
        } else {
            item.m_32045_(stack);
        }
        this.acceptFood(item.m_19749_() instanceof Player player ? player : null);
    }
    /**
     * Heals 2 health and starts an 80-tick feeding cooldown; a known player feeder also makes the
     * bird rideable, stops it despawning and restarts the 600-tick trust window for that player.
     */
    private void acceptFood(@Nullable Player player) {
        this.m_5634_(2.0F);
        this.feedingCooldown = 80;
        if (player != null) {
            this.f_19804_.m_135381_(RIDEABLE, true);
            this.m_21530_();
            this.trustedPlayer = player.m_20148_();
            this.trustUntil = this.m_9236_().m_46467_() + TRUST_TICKS;
        }
        this.m_5496_(SoundEvents.f_11912_, 0.4F, 0.8F + this.f_19796_.m_188501_() * 0.15F);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + 1.5,
                this.m_20189_(), 4, 0.3, 0.25, 0.3, 0.01);
        }
    }
    /**
     * Any damage that lands throws off riders, ends trust and the night feeding window, and
     * frightens the bird for at least 200 ticks from the damage source's position.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().f_46443_) {
            this.m_20153_();
            this.trustedPlayer = null;
            this.trustUntil = 0L;
            this.nightFeedingUntil = 0L;
            this.frightenFrom(source.m_7270_(), 200);
        }
        return hurt;
    }
    /**
     * While running the next footstep lies 0.456 × render scale further along the walked distance,
     * so strides sound longer for larger birds.
     */
    @Override
    protected float m_6059_() {
        return this.isRunningStep()
            ? this.f_19788_ + 0.456F * this.getModelRenderScale()
            : super.m_6059_();
    }
    /**
     * Counts as running above 0.26 horizontal speed, or above 0.2 while fleeing.
     */
    private boolean isRunningStep() {
        double speed = BirdGroundAnimation.horizontalSpeed(this);
        return speed > 0.26 || this.getActivity() == Activity.FLEEING && speed > 0.2;
    }
    /**
     * Plays at most one step sound per tick, only on the server for a moving, grounded,
     * visible-state bird that is not resting, waking or previewing; running steps are louder and
     * higher than walking ones.
     */
    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_20067_()
            && !this.m_20159_() && this.m_20096_() && !this.m_20072_() && !this.m_20077_()
            && !this.isResting() && !this.isWakingUp() && !this.isGuidePreviewActive()
            && this.lastFootstepTick != this.f_19797_
            && !(BirdGroundAnimation.horizontalSpeed(this) <= 0.0001)) {
            SoundType sound = state.getSoundType(this.m_9236_(), pos, this);
            boolean running = this.isRunningStep();
            float volume = sound.m_56773_() * (running ? 0.48F : 0.22F);
            // A step whose adjusted volume drops to zero is skipped without recording the tick, so
            // a later step in the same tick may still play.
            if (BirdSoundVolume.apply(this, volume) <= 0.0F) {
                return;
            }
            this.lastFootstepTick = this.f_19797_;
            float pitch = sound.m_56774_() * (running ? 0.82F : 0.75F)
                * (0.96F + this.f_19796_.m_188501_() * 0.08F);
            this.m_5496_(sound.m_56776_(), volume, pitch);
        }
    }
    /**
     * The bird calls only in daytime while idle or looking, calm, not digesting, dry, not burning
     * and not in a guide preview.
     */
    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        Activity activity = this.getActivity();
        return !this.isGuidePreviewActive()
            && this.isDayActivityTime()
            && !this.isFrightened()
            && this.feedingCooldown == 0
            && !this.m_20072_()
            && !this.m_6060_()
            && (activity == Activity.IDLE || activity == Activity.LOOKING)
            ? GuaniaoSoundEvents.OSTRICH_AMBIENT.get() : null;
    }
    /**
     * Never shorter than 44 ticks; the flock limiter scales a base of 400 ticks.
     */
    @Override
    public int m_8100_() {
        return Math.max(80 / 2 + 4, BirdFlockSoundLimiter.scaledAmbientInterval(this, 80 * 5));
    }
    @Override
    public float m_6121_() {
        return 0.65F;
    }
    /**
     * On top of the ambient sound's own rules, calls are spaced by nextAllowedCallTick and limited
     * by the flock limiter, and nothing plays when silent, dead or on the client.
     */
    @Override
    public void m_8032_() {
        if (!(this.m_9236_() instanceof ServerLevel server) || !this.m_6084_() || this.m_20067_()) {
            return;
        }
        SoundEvent sound = this.m_7515_();
        float volume = this.m_6121_();
        long tick = server.m_46467_();
        if (sound == null || BirdSoundVolume.apply(this, volume) <= 0.0F
            || tick < this.nextAllowedCallTick
            || !BirdFlockSoundLimiter.allowAmbient(this)) {
            return;
        }
        this.nextAllowedCallTick = tick + this.m_8100_();
        this.m_5496_(sound, volume, 1.0F);
    }
    /**
     * Every sound the bird plays goes through the shared volume adjustment, so callers above pass
     * unadjusted volumes here.
     */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        super.m_5496_(sound, BirdSoundVolume.apply(this, volume), pitch);
    }
    @Override
    public boolean m_6783_(double distanceSquared) {
        return BirdVisibility.shouldRender(distanceSquared, this.m_20150_());
    }
    /**
     * Widens the culling box by 1.15 blocks on each horizontal side and 0.2 vertically so the
     * model is not culled while parts of it stick out of the hitbox.
     */
    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82377_(1.15, 0.2, 1.15);
    }
    @Override
    public float m_6143_() {
        return BirdModelPicking.pickRadius(this, this, super.m_6143_());
    }
    /**
     * Despawning by distance is allowed only beyond 256 blocks, and only if the default rules also
     * allow it.
     */
    @Override
    public boolean m_6785_(double distanceSquared) {
        return distanceSquared > 256.0 * 256.0 && super.m_6785_(distanceSquared);
    }
    @Override public BirdModelScaleProfile modelScaleProfile() { return BirdModelScaleProfile.OSTRICH; }
    /**
     * Scale is sanitized against the ostrich profile on both read and write, so out-of-range
     * synced values never reach the renderer.
     */
    @Override public float getIndividualModelScale() { return BirdModelScale.sanitize(this.f_19804_.m_135370_(MODEL_SCALE), this.modelScaleProfile()); }
    @Override public void setIndividualModelScale(float scale) { this.f_19804_.m_135381_(MODEL_SCALE, BirdModelScale.sanitize(scale, this.modelScaleProfile())); }
    @Override public BirdMutation getBirdMutation() { return BirdMutation.byId(this.f_19804_.m_135370_(MUTATION)); }
    @Override public void setBirdMutation(BirdMutation mutation) {
        this.f_19804_.m_135381_(MUTATION, (mutation == null ? BirdMutation.NONE : mutation).ordinal());
    }
    /**
     * Trust is written only while unexpired, so a save after expiry leaves both trust keys out.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        BirdModelScale.save(tag, this.getIndividualModelScale(), this.modelScaleProfile());
        tag.m_128405_("BirdMutation", this.getBirdMutation().ordinal());
        tag.m_128379_("OstrichRideable", this.isRideable());
        if (this.trustedPlayer != null && this.trustUntil > this.m_9236_().m_46467_()) {
            tag.m_128362_("OstrichTrustedPlayer", this.trustedPlayer);
            tag.m_128356_("OstrichTrustUntil", this.trustUntil);
        }
    }
    /**
     * Activity, wake timer and night feeding always reset on load, so a bird saved mid-sleep or
     * mid-wake starts idle.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setIndividualModelScale(BirdModelScale.load(tag, this.modelScaleProfile()));
        this.setBirdMutation(BirdMutation.byId(tag.m_128451_("BirdMutation")));
        this.f_19804_.m_135381_(RIDEABLE, tag.m_128471_("OstrichRideable"));
        if (this.isRideable()) {
            // Keeps a bird that was already fed from despawning after reloading.
            this.m_21530_();
        }
        this.trustedPlayer = tag.m_128403_("OstrichTrustedPlayer") ? tag.m_128342_("OstrichTrustedPlayer") : null;
        // A missing key reads as 0 and so leaves no trust, and any stored end time is capped at
        // 600 ticks from now, so trust can never outlast a fresh feeding.
        this.trustUntil = Math.min(tag.m_128454_("OstrichTrustUntil"), this.m_9236_().m_46467_() + TRUST_TICKS);
        this.nightFeedingUntil = 0L;
        this.wakeTicksRemaining = 0;
        this.setActivity(Activity.IDLE);
    }
    public void setGuidePreviewAnimation(GuidePreviewAnimation animation) {
        this.guidePreviewAnimation = animation == null ? GuidePreviewAnimation.NONE : animation;
    }
    public boolean isGuidePreviewActive() {
        return this.guidePreviewAnimation != GuidePreviewAnimation.NONE;
    }
    /**
     * Picks one animation by priority: guide preview, waking, sleeping, sitting, foraging,
     * looking, then walk or run, then idle; waking uses a shorter 2-tick blend than the usual 4.
     */
    private PlayState movementController(AnimationState<OstrichEntity> state) {
        state.getController().setAnimationSpeed(1.0);
        state.getController().transitionLength(this.isWakingUp() ? 2 : 4);
        if (this.isGuidePreviewActive()) {
            return state.setAndContinue(this.guidePreviewAnimation.animation);
        }
        if (this.isWakingUp()) {
            return state.setAndContinue(WAKE[this.getWakeStyle()]);
        }
        if (this.getActivity() == Activity.SLEEPING) {
            return state.setAndContinue(SLEEP);
        }
        if (this.getActivity() == Activity.SITTING) {
            return state.setAndContinue(SIT);
        }
        if (this.getActivity() == Activity.FORAGING) {
            return state.setAndContinue(FORAGE);
        }
        if (this.getActivity() == Activity.LOOKING) {
            return state.setAndContinue(LOOK);
        }
        if (BirdGroundAnimation.hasWalkMotion(this, state.isMoving())) {
            // Running starts above 0.26 but, once the run animation is playing, continues down to
            // 0.2, so speeds near the threshold do not flip between walk and run every tick.
            boolean running = this.getActivity() == Activity.FLEEING
                || BirdGroundAnimation.horizontalSpeed(this) > (state.isCurrentAnimation(RUN) ? 0.2 : 0.26);
            return BirdGroundAnimation.play(state, this, running ? RUN : WALK,
                running ? BirdWalkStride.Gait.RUN : BirdWalkStride.Gait.WALK);
        }
        return state.setAndContinue(IDLE);
    }
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new BirdMovementAnimationController<>(this, "movement", 4, this::movementController));
    }
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
    @Nullable
    @Override
    public LivingEntity m_6688_() {
        return this.getControllingPassenger();
    }
    public enum Activity { IDLE, LOOKING, FORAGING, SITTING, SLEEPING, FLEEING, WAKING }
    /**
     * Fixed loops for guide previews; NONE carries no animation, and isGuidePreviewActive keeps
     * the controller from reading it.
     */
    public enum GuidePreviewAnimation {
        NONE(null), IDLE(OstrichEntity.IDLE), WALK(OstrichEntity.WALK), RUN(OstrichEntity.RUN),
        LOOK_1(RawAnimation.begin().thenLoop("animation.idle_diff_1")),
        LOOK_2(RawAnimation.begin().thenLoop("animation.idle_diff_2")),
        SIT(RawAnimation.begin().thenLoop("animation.sit_loop")),
        SLEEP(RawAnimation.begin().thenLoop("animation.sleep_loop"));
        private final RawAnimation animation;
        GuidePreviewAnimation(RawAnimation animation) { this.animation = animation; }
    }
}
