/*
 * Runs a kingfisher mob as a state machine: the Activity held in synced data picks which
 * server-side routine runs on each m_8024_ call, and those routines plan perches, fishing runs
 * over nearby water, pickups of thrown food, flights away from danger and climbs out of water, all
 * moving through KingfisherFlightMotor. Plans live in private fields that setActivity clears when
 * the bird leaves the activity that owns them, so a routine stores a new plan after or alongside
 * the switch. A periodic threat scan refreshes the cached list of nearby kingfishers, which perch
 * spacing, fishing-water spacing and feeding witnesses read until the next scan. Client code reads
 * the synced activity, held fish, pitch, hover mode and perched flag to pick animations and render
 * positions, and per-player trust is saved with the entity.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdFlockSoundLimiter;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdHeadLookRules;
import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdSoundVolume;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.content.bird.BirdVisibility;
import PelraNex.guaniao.content.bird.flight.BirdFlightAware;
import PelraNex.guaniao.content.bird.flight.BirdFlightLock;
import PelraNex.guaniao.content.bird.flight.BirdFlightProfile;
import PelraNex.guaniao.content.bird.scale.BirdModelScale;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.scale.ScalableBirdModel;
import PelraNex.guaniao.event.BirdDroppingEvents;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class KingfisherEntity extends Animal implements GeoEntity, FlyingAnimal, BirdFlightAware,
        BirdSleepWakeable, ScalableBirdModel {
    /**
     * Stored in synced data by ordinal, so reordering these constants changes what the client
     * reads; getActivity clamps an out-of-range ordinal.
     */
    public enum Activity { OBSERVE, TRAVEL, DIVE, EMERGE, RETURN, EAT, SLEEP, FLEE, HOVER, ALERT, SHAKE, DEFECATE, SKIM, FISH_APPROACH, FISH_CRUISE }
    /**
     * FOUND means a landing was planned, DEFERRED means the search was skipped by perchSearchDelay
     * or the scan budget, and NO_VALID_PERCH means a full search planned nothing; waitForPerch
     * holds longer on DEFERRED.
     */
    private enum PerchSearchStatus { FOUND, DEFERRED, NO_VALID_PERCH }
    /**
     * A scored support kept by seekPerch; higher scores are tried first.
     */
    private record PerchCandidate(BlockPos support, double score) {}
    private static final Activity[] ACTIVITIES = Activity.values();
    /**
     * Synced ordinal of the current Activity; a change on the client marks the movement animation
     * for a restart.
     */
    private static final EntityDataAccessor<Integer> ACTIVITY = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced item in the beak; an empty stack means no meal. The pickup and load code keep it at a
     * count of one.
     */
    private static final EntityDataAccessor<ItemStack> HELD_FISH = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Synced body pitch, written by faceTravel in half steps and zeroed by setActivity whenever
     * the new activity is not a flying one.
     */
    private static final EntityDataAccessor<Float> FLIGHT_PITCH = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135029_);
    /**
     * 0 while flying to the hover anchor or not hovering, 1 while holding to fish, 2 while holding
     * to look around; isHovering and isLookingWhileHovering read it.
     */
    private static final EntityDataAccessor<Integer> HOVER_MODE = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced copy of whether perch is set, read by m_7023_ to hold a perched bird still with
     * m_20242_(true).
     */
    private static final EntityDataAccessor<Boolean> PERCHED = SynchedEntityData.m_135353_(KingfisherEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle"), FLY = RawAnimation.begin().thenLoop("animation.fly");
    private static final RawAnimation SWOOP = RawAnimation.begin().thenLoop("animation.swoop");
    private static final RawAnimation SLEEP = RawAnimation.begin().thenLoop("animation.sleep");
    private static final RawAnimation HOVER = RawAnimation.begin().thenLoop("animation.fly_idle");
    private static final RawAnimation HOVER_LOOK = RawAnimation.begin().thenPlay("animation.idle_diff_1");
    private static final RawAnimation ALERT = RawAnimation.begin().thenLoop("animation.fight_idle");
    private static final RawAnimation SHAKE = RawAnimation.begin().thenPlay("animation.idle_diff_2");
    private static final RawAnimation DEFECATE = RawAnimation.begin().thenPlay("animation.idle_diff_3");
    /**
     * At most 16 players are remembered in each of trust and witnessedFeedings, and a trust level
     * stops at 8.
     */
    private static final int MAX_TRUSTED_PLAYERS = 16, MAX_TRUST = 8;
    /**
     * Squared distances: 24 blocks for staying near home, 8 blocks between homes, 5 blocks between
     * perches or fishing spots.
     */
    private static final double HOME_RADIUS_SQR = 24.0 * 24.0, HOME_SPACING_SQR = 8.0 * 8.0, PERCH_SPACING_SQR = 5.0 * 5.0;
    /**
     * Chance that a run gives a fish once the catch is resolved below the surface.
     */
    private static final float FISHING_CATCH_CHANCE = 0.65F;
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private final KingfisherFlightMotor flightMotor = new KingfisherFlightMotor(this);
    /**
     * Each position maps to the tick until which it is skipped; insertion order lets
     * rememberFailure evict the oldest entry once eight are held.
     */
    private final Map<BlockPos, Integer> failedPerches = new LinkedHashMap<>(), failedWaterExits = new LinkedHashMap<>();
    /**
     * Per-player trust level and number of feedings this bird has watched, both capped at
     * MAX_TRUSTED_PLAYERS entries with the oldest inserted evicted first.
     */
    private final Map<UUID, Integer> trust = new LinkedHashMap<>(), witnessedFeedings = new LinkedHashMap<>();
    /**
     * Refreshed only by detectThreat; between scans the spacing and witness checks read this
     * possibly stale list.
     */
    private List<KingfisherEntity> nearbyKingfishers = List.of();
    /**
     * home is the remembered waterside perch, shoreWater the water block used for view checks,
     * perch the support now sat on, landingPerch the support being flown to, fishingWater the
     * claimed fishing block and mealPerch where a caught fish is eaten.
     */
    @Nullable private BlockPos home, shoreWater, perch, landingPerch, fishingWater, mealPerch;
    /**
     * targetPoint is the current flight target; approachPoint is a staging point before
     * landingPoint; perchWaitAnchor and recoveryPoint serve waiting for a perch; waterExitPoint
     * and waterWaypoint serve climbing out of water; hoverAnchor, alertSource and territoryAvoid
     * belong to hovering, alerts and territory spacing.
     */
    @Nullable private Vec3 targetPoint, approachPoint, landingPoint, perchWaitAnchor, recoveryPoint, waterExitPoint, waterWaypoint, hoverAnchor, alertSource, territoryAvoid;
    /**
     * skimStart and skimEnd bound the skim arc, fishingApproach is a departure point before the
     * approach, fishingCruiseOrigin is where the cruise began, and droppingRenderOffset is the
     * renderer's last reported release offset.
     */
    @Nullable private Vec3 skimStart, skimEnd, fishingApproach, fishingCruiseOrigin, droppingRenderOffset;
    @Nullable private KingfisherFishingArc fishingArc;
    @Nullable private ItemEntity offeredFood;
    /**
     * Name of a forced preview animation; while set it overrides the activity in every animation
     * check and silences ambient calls.
     */
    @Nullable private String guidePreview;
    @Nullable private UUID fishingPreviewObserver, defecationPreviewObserver;
    private boolean defecationPreview, fishingPreviewPending;
    private long fishingPreviewUntil, nextAllowedCallTick;
    /**
     * Timers mostly drop by one per server step and gate the matching scans; stateTicks counts
     * steps since the last activity change.
     */
    private int stateTicks, fishingStep, fishingCruiseStep, perchWaitTicks, recoveryTicks, recoverySequence, landingAlignTicks, waterExitSearchDelay, waterExitTicks, dryExitTicks, perchSearchDelay, foodSearchDelay, huntDelay, feedDelay, threatSearchDelay, alertTicks, hoverLookDelay, hoverHoldTicks, waterTicks;
    private int separationDelay, witnessDelay, clientEatingTicks, clientDefecatingTicks, droppingRenderTick = -1, guidePreviewStartedTick;
    private float previousFlightPitch;
    /**
     * fishingRunIn marks the last leg into the cruise, fishingCatchResolved that the catch roll is
     * done, hoveringToFish the purpose of the hover, waterShakePending a shake owed after water,
     * droppingReleased the single release per defecation, movementAnimationDirty a pending
     * animation restart, territorialAlert an alert caused by a neighbour, and watersidePerch that
     * the perch has a water view.
     */
    private boolean fishingRunIn, fishingCatchResolved, nearbyGull, hoveringToFish, waterShakePending, droppingReleased, movementAnimationDirty, territorialAlert, watersidePerch;

    public KingfisherEntity(EntityType<? extends KingfisherEntity> type, Level level) {
        super(type, level);
        // The stock movement control gets an update that does nothing, so all motion comes from
        // the flight motor and the activity routines.
        this.f_21342_ = new MoveControl(this) { @Override public void m_8126_() { } };
        // Head tracking runs only when BirdHeadLookRules.canTrack allows it for this bird.
        this.f_21365_ = new LookControl(this) {
            @Override public void m_8128_() { if (BirdHeadLookRules.canTrack(KingfisherEntity.this)) super.m_8128_(); }
        };
        // Only the side where f_46443_ is false rolls a random model scale; the synced SCALE value
        // carries it to the other side.
        if (!level.f_46443_) setIndividualModelScale(BirdModelScale.randomIndividualScale(f_19796_, modelScaleProfile()));
        // Random starting delays spread the work of birds spawned together: the first hunt waits
        // 80 to 179 steps and the first perch search 0 to 19.
        this.huntDelay = 80 + f_19796_.m_188503_(100); this.perchSearchDelay = f_19796_.m_188503_(20);
        // The first threat scan waits 0 to 9 steps.
        this.threatSearchDelay = f_19796_.m_188503_(10);
        // The first look-around hover can come after 600 to 1199 steps.
        this.hoverLookDelay = 600 + f_19796_.m_188503_(600);
    }

    /**
     * Builds the attribute set from the Mob defaults, taking maximum health from
     * KingfisherDefinition and fixed values for the other three attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, KingfisherDefinition.MAX_HEALTH).m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22280_, 0.46).m_22268_(Attributes.f_22277_, 24.0);
    }

    /**
     * Spawn rule hook that defers to the habitat check; the entity type and random source are not
     * consulted.
     */
    public static boolean canSpawn(EntityType<KingfisherEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return KingfisherHabitat.canSpawn(level, reason, pos);
    }

    /**
     * Registers the six synced values with their defaults: OBSERVE, no fish, scale 1, level pitch,
     * no hover and not perched.
     */
    @Override protected void m_8097_() {
        super.m_8097_(); f_19804_.m_135372_(ACTIVITY, Activity.OBSERVE.ordinal()); f_19804_.m_135372_(HELD_FISH, ItemStack.f_41583_);
        f_19804_.m_135372_(SCALE, 1F); f_19804_.m_135372_(FLIGHT_PITCH, 0F); f_19804_.m_135372_(HOVER_MODE, 0); f_19804_.m_135372_(PERCHED, false);
    }

    /**
     * Left empty so no goals are registered; behavior comes from the activity switch in m_8024_.
     */
    @Override protected void m_8099_() { }

    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // On the f_46443_ side a changed activity or hover mode flags the movement controller to
        // restart its animation at its next evaluation.
        if (m_9236_().f_46443_ && (ACTIVITY.equals(key) || HOVER_MODE.equals(key))) movementAnimationDirty = true;
        // A new activity also restarts the client eating and defecating counters and drops any
        // dropping offset the renderer reported.
        if (m_9236_().f_46443_ && ACTIVITY.equals(key)) { clientEatingTicks = 0; clientDefecatingTicks = 0; droppingRenderOffset = null; }
    }

    @Override public void m_8119_() {
        // The pitch from before this step is kept so getFlightPitch(partialTick) can blend between
        // the two values.
        previousFlightPitch = getFlightPitch();
        super.m_8119_();
        // These counters advance by one per step while eating or defecating and reset otherwise;
        // render helpers use them on the f_46443_ side because stateTicks only advances in
        // m_8024_, which returns early outside a ServerLevel.
        if (m_9236_().f_46443_) { clientEatingTicks = isEating() ? clientEatingTicks + 1 : 0; clientDefecatingTicks = getActivity() == Activity.DEFECATE ? clientDefecatingTicks + 1 : 0; }
    }

    /**
     * Body yaw is copied from m_146908_() on each update, so the body turns with the facing
     * direction.
     */
    @Override protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this) { @Override public void m_8121_() { f_20883_ = m_146908_(); } };
    }

    @Override protected void m_8024_() {
        super.m_8024_();
        // Everything below runs only in a ServerLevel and while m_6084_ holds.
        if (!(m_9236_() instanceof ServerLevel server) || !m_6084_()) return;
        // A fishing preview is dropped once its window has passed, or when m_46462_, m_20159_ or
        // the flight lock would block a fishing run.
        if (fishingPreviewUntil != 0L && (!isFishingPreviewActive() || m_9236_().m_46462_() || m_20159_() || BirdFlightLock.isFlightDisabled(this)))
            clearFishingPreview();
        // While m_20159_ holds, all plans and the perch are dropped and the bird sits in OBSERVE
        // without running any activity routine.
        if (m_20159_()) {
            clearTravelPlan(); clearFishingRoute(); perch = null; setActivity(Activity.OBSERVE); f_19804_.m_135381_(PERCHED, false);
            return;
        }
        // With flight locked and m_20072_ false no flying plan is kept; the bird keeps only a
        // valid perch it is within 0.1 block of, and no timers count down.
        if (BirdFlightLock.isFlightDisabled(this) && !m_20072_()) {
            clearTravelPlan(); clearFishingRoute();
            if (perch != null && (!validPerch(perch) || m_20182_().m_82557_(perchPoint(perch)) > 0.01)) perch = null;
            if (perch == null && !canRestOnGround()) setActivity(Activity.OBSERVE);
            else {
                // Priority is shake, then eat, then sleep under m_46462_, then observe; only the
                // eat and shake routines run here, so sleeping and observing do nothing while
                // flight is locked.
                setActivity(waterShakePending ? Activity.SHAKE : !getHeldFish().m_41619_() ? Activity.EAT
                        : m_9236_().m_46462_() ? Activity.SLEEP : Activity.OBSERVE);
                stateTicks++;
                if (getActivity() == Activity.EAT) eatMeal();
                else if (getActivity() == Activity.SHAKE) shakeOffWater(server);
            }
            f_19804_.m_135381_(PERCHED, perch != null);
            m_20242_(false);
            return;
        }
        // Each remaining timer drops by one per step and stops at zero.
        stateTicks++;
        waterExitSearchDelay = Math.max(0, waterExitSearchDelay - 1);
        perchSearchDelay = Math.max(0, perchSearchDelay - 1); foodSearchDelay = Math.max(0, foodSearchDelay - 1);
        huntDelay = Math.max(0, huntDelay - 1); feedDelay = Math.max(0, feedDelay - 1);
        alertTicks = Math.max(0, alertTicks - 1); hoverLookDelay = Math.max(0, hoverLookDelay - 1);
        witnessDelay = Math.max(0, witnessDelay - 1); separationDelay = Math.max(0, separationDelay - 1);
        // The avoided territory point lasts only as long as separationDelay.
        if (separationDelay == 0) territoryAvoid = null;
        waterTicks = m_20069_() ? waterTicks + 1 : 0;
        // Any time in water leaves a shake owed, which runs once the bird has settled again.
        if (m_20069_()) waterShakePending = true;
        // Every 100 steps a home whose chunks are loaded but which fails validPerch is forgotten;
        // an unloaded home is kept.
        if (home != null && f_19797_ % 100 == 0 && loaded(home) && !validPerch(home)) home = null;
        // Scans use the configured interval (at least 5) plus up to a quarter more; an interval of
        // 40 gives 40 to 49 steps. The delay is reset before the budget check, so a refused budget
        // skips this scan rather than postponing it.
        if (--threatSearchDelay <= 0) {
            int interval = Math.max(5, BirdConfigManager.threatScanInterval(BirdSpecies.KINGFISHER));
            threatSearchDelay = interval + f_19796_.m_188503_(Math.max(1, interval / 4));
            if (BirdScanBudget.tryAcquire(server, this)) detectThreat(server);
        }
        // Outside a skim, being in water with m_20069_ switches to EMERGE so the bird climbs out.
        if (m_20069_() && getActivity() != Activity.SKIM && getActivity() != Activity.EMERGE) beginEmerge();
        // Every 20 steps a perch that fails validPerch or that the bird has drifted more than 0.6
        // block from (0.36 squared) is given up.
        if (perch != null && f_19797_ % 20 == 0
                && (!validPerch(perch) || m_20182_().m_82557_(perchPoint(perch)) > 0.36)) {
            perch = null; watersidePerch = false; beginReturn(server);
        }
        // Every 80 steps a waterside perch that has lost its water view is demoted; clearing
        // shoreWater and perchSearchDelay lets the next search look for new water at once.
        if (perch != null && watersidePerch && f_19797_ % 80 == 0 && !hasWaterView(perchPoint(perch))) {
            watersidePerch = false;
            shoreWater = null;
            perchSearchDelay = 0;
            if (!m_9236_().m_46462_() && getActivity() == Activity.OBSERVE) seekPerch(server);
        }
        // Each activity has one routine; TRAVEL and RETURN share travelToPerch, which only tells
        // them apart when food is being approached.
        switch (getActivity()) { case OBSERVE -> observe(server); case SLEEP -> sleepAtPerch(server); case EAT -> eatMeal();
            case HOVER -> hoverOverWater(server); case ALERT -> alertAtPerch(server); case SHAKE -> shakeOffWater(server); case DEFECATE -> defecate(server);
            case DIVE -> dive(server); case FISH_APPROACH -> approachFishingWater(server); case FISH_CRUISE -> cruiseFishingWater(server);
            case SKIM -> skimWater(server);
            case EMERGE -> emerge(server); case FLEE -> fleeFlight(server); case TRAVEL, RETURN -> travelToPerch(server); }
        // PERCHED is written after the routine so the client sees the perch state the routine
        // left.
        f_19804_.m_135381_(PERCHED, perch != null);
    }

    private void observe(ServerLevel server) {
        // A bird with no perch that is not on the ground is airborne while observing, so it starts
        // heading back to a perch.
        if (perch == null && !m_20096_()) { beginReturn(server); return; }
        m_20256_(Vec3.f_82478_);
        // Every 80 steps a perch held without a home, or not marked waterside, is rechecked and
        // may become the home.
        if (perch != null && (home == null || !watersidePerch) && f_19797_ % 80 == 0) refreshPerchHabitat(server);
        if (waterShakePending) { setActivity(Activity.SHAKE); return; }
        if (!getHeldFish().m_41619_()) { setActivity(Activity.EAT); return; }
        // The checks below run in priority order: shake, eat, sleep, leave a claimed perch,
        // pending fishing preview, offered food, hunting, a look-around hover, then relocating.
        if (m_9236_().m_46462_() && alertTicks == 0) {
            if (perch != null || canRestOnGround()) setActivity(Activity.SLEEP);
            else seekPerch(server);
            return;
        }
        // While avoiding a territory or without a home, a perch that another bird's claim now
        // covers is abandoned.
        if (perch != null && (territoryAvoid != null || home == null) && !availablePerch(perchPoint(perch))) {
            seekPerch(server); return;
        }
        // A pending preview replaces the normal hunt: it tries a skim plan every 40 steps and,
        // when no water route exists, moves to another perch to try from there.
        if (fishingPreviewPending && isFishingPreviewActive()) {
            if (huntDelay == 0 && BirdScanBudget.tryAcquire(server, this, 2)) {
                huntDelay = 40;
                if (planWaterSkim()) { fishingPreviewPending = false; beginDive(server); }
                else { perchSearchDelay = 0; seekPerch(server); }
            }
            return;
        }
        // Food already chosen keeps being approached before any new scan.
        if (offeredFood != null) { approachFood(server); return; }
        // Food scans run at the configured food interval (at least 5) plus up to a quarter more,
        // and not while feeding is cooling down.
        if (foodSearchDelay == 0 && feedDelay == 0 && BirdScanBudget.tryAcquire(server, this)) {
            int interval = Math.max(5, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER));
            foodSearchDelay = interval + f_19796_.m_188503_(Math.max(1, interval / 4));
            // Chooses the nearest live item within 10 blocks across and 4 up or down that passes
            // isTrustFood, has m_32063_ false, and can be seen along a loaded, unobstructed line
            // to just above it.
            offeredFood = server.m_6443_(ItemEntity.class, m_20191_().m_82377_(10.0, 4.0, 10.0),
                    item -> item.m_6084_() && !item.m_32063_() && isTrustFood(item.m_32055_())
                            && loadedLine(item.m_20182_()) && clearLine(item.m_20182_().m_82520_(0.0, 0.1, 0.0))).stream()
                    .min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            if (offeredFood != null) { approachFood(server); return; }
        }
        // Hunts are spaced by at least 100 steps plus up to 99 more and are skipped during an
        // alert.
        if (huntDelay == 0 && alertTicks == 0 && BirdScanBudget.tryAcquire(server, this, 2)) {
            huntDelay = Math.max(100, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER)) + f_19796_.m_188503_(100);
            if (planWaterSkim()) {
                // With a skim planned, about 15 percent of hunts first hover above the perch when
                // beginHover finds room; the rest go straight to beginDive.
                if (f_19796_.m_188501_() >= 0.15F || !beginHover(true)) beginDive(server);
                return;
            }
        }
        // After more than 100 steps perched, the bird may hover just to look around; the delay to
        // the next try is reset to 800 to 1599 steps whether or not the hover starts.
        if (perch != null && alertTicks == 0 && hoverLookDelay == 0 && stateTicks > 100) {
            hoverLookDelay = 800 + f_19796_.m_188503_(800);
            if (hasWaterView(m_20182_()) && beginHover(false)) return;
        }
        // A perched bird moves on after 360 plus (entity id & 255) steps, so between 360 and 615,
        // which keeps neighbours from relocating together.
        if (perch == null || stateTicks > 360 + (m_19879_() & 255)) seekPerch(server);
    }

    /**
     * Hovers one block above the current position if that space and the line to it are clear; the
     * perch and any landing plan are dropped because the bird leaves them.
     */
    private boolean beginHover(boolean toFish) {
        Vec3 anchor = m_20182_().m_82520_(0.0, 1.0, 0.0);
        if (!clearHoverSpace(anchor) || !clearLine(anchor)) return false;
        hoverAnchor = anchor; hoveringToFish = toFish; hoverHoldTicks = 0; perch = null; landingPerch = null;
        targetPoint = anchor; setActivity(Activity.HOVER); return true;
    }

    /**
     * Needs chunks loaded along lines to two corners around the anchor, no fluid in the anchor
     * block, and room under m_45756_ for the bird's box moved to the anchor and grown by 0.65
     * sideways and 0.35 vertically.
     */
    private boolean clearHoverSpace(Vec3 anchor) {
        if (!loadedLine(anchor.m_82520_(-1.0, -0.5, -1.0)) || !loadedLine(anchor.m_82520_(1.0, 1.0, 1.0))) return false;
        return m_9236_().m_6425_(BlockPos.m_274446_(anchor)).m_76178_()
                && m_9236_().m_45756_(this, m_20191_().m_82383_(anchor.m_82546_(m_20182_())).m_82377_(0.65, 0.35, 0.65));
    }

    private void hoverOverWater(ServerLevel server) {
        // Gives up after 140 steps, under m_46462_, when a fishing route fails its check on the
        // first step or every fifth, or when the hover space fills in.
        if (hoverAnchor == null || stateTicks > 140 || m_9236_().m_46462_() || (hoveringToFish && (stateTicks == 1 || f_19797_ % 5 == 0) && !validFishingRoute()) || (f_19797_ % 5 == 0 && !clearHoverSpace(hoverAnchor))) { beginReturn(server); return; }
        // Within about 0.12 block (0.015 squared) counts as at the anchor; until then HOVER_MODE
        // stays 0 and the bird flies there.
        if (m_20182_().m_82557_(hoverAnchor) > 0.015) {
            f_19804_.m_135381_(HOVER_MODE, 0);
            if (!flyToward(hoverAnchor, 0.26)) beginReturn(server);
            return;
        }
        // Holding at the anchor zeroes motion and pitch, and HOVER_MODE reports fishing (1) or
        // looking (2).
        m_20256_(Vec3.f_82478_); f_19804_.m_135381_(FLIGHT_PITCH, 0F); f_19804_.m_135381_(HOVER_MODE, hoveringToFish ? 1 : 2);
        // The hold lasts 30 steps before a fishing dive or 84 steps of looking around, after which
        // the bird either dives or heads back.
        if (++hoverHoldTicks < (hoveringToFish ? 30 : 84)) return;
        if (hoveringToFish && validFishingRoute()) beginDive(server); else beginReturn(server);
    }

    private void beginDive(ServerLevel server) {
        // The stored route is rechecked before committing to it.
        if (!validFishingRoute()) { cancelFishing(server); return; }
        Vec3 entry = fishingArc.approachStart();
        // A clear direct path to the arc's approach start goes straight to FISH_APPROACH with no
        // departure point.
        if (flightMotor.clearPath(m_20182_(), entry, false)) {
            perch = null; fishingApproach = null; targetPoint = entry; setActivity(Activity.FISH_APPROACH); return;
        }
        // Otherwise four departure points toward the water are tried, 1.1 or 1.8 blocks out and
        // 0.45 or 1.0 up in that order, each needing a clear path to it and from it to the entry;
        // if none is clear the run is cancelled.
        Vec3 towardWater = entry.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        for (double distance : new double[] { 1.1, 1.8 }) for (double rise : new double[] { 0.45, 1.0 }) {
            Vec3 departure = m_20182_().m_82549_(towardWater.m_82490_(distance)).m_82520_(0.0, rise, 0.0);
            if (flightMotor.clearPath(m_20182_(), departure, false) && flightMotor.clearPath(departure, entry, false)) {
                perch = null; fishingApproach = departure; targetPoint = departure;
                setActivity(Activity.FISH_APPROACH); return;
            }
        }
        cancelFishing(server);
    }

    private void approachFishingWater(ServerLevel server) {
        // Cancels after 140 steps, under m_46462_ or m_20072_, or when the route fails its check
        // on the first step or every fifth.
        if (fishingArc == null || m_9236_().m_46462_() || m_20072_() || stateTicks > 140
                || ((stateTicks == 1 || f_19797_ % 5 == 0) && !validFishingRoute())) { cancelFishing(server); return; }
        Vec3 entry = fishingArc.cruiseStart(), alignment = fishingArc.approachStart(), heading = fishingArc.cruiseDirection();
        // Reaching the departure point (within about 0.13 block) needs a clear path on to the
        // alignment point before the departure is dropped.
        if (fishingApproach != null && m_20182_().m_82557_(fishingApproach) < 0.016) {
            if (!flightMotor.clearPath(m_20182_(), alignment, false)) { cancelFishing(server); return; }
            fishingApproach = null;
        }
        // The run-in only starts within 0.16 block of the alignment point and below 0.12 speed per
        // step, so the last leg begins from near rest.
        if (fishingApproach == null && !fishingRunIn && m_20182_().m_82557_(alignment) < 0.0256 && m_20184_().m_82556_() < 0.0144) fishingRunIn = true;
        Vec3 motion = m_20184_().m_82542_(1.0, 0.0, 1.0);
        // Switching to the cruise needs all of: within 0.4 block of the cruise start, within 0.1
        // block vertically, horizontal speed above 0.05, a dot product above 0.96 with the cruise
        // direction, and water surface under the bird.
        if (fishingRunIn && m_20182_().m_82557_(entry) < 0.16 && Math.abs(m_20186_() - entry.f_82480_) < 0.1
                && motion.m_82556_() > 0.0025 && motion.m_82541_().m_82526_(heading) > 0.96
                && fishingArc.hasSurfaceAt(this, m_20182_())) {
            fishingCruiseOrigin = m_20182_(); setActivity(Activity.FISH_CRUISE);
            fishingCruiseStep = 0; targetPoint = skimStart; cruiseFishingWater(server); return;
        }
        // If approach momentum carries past the entry point, give up instead of turning back.
        if (fishingRunIn && m_20182_().m_82546_(entry).m_82526_(heading) > 0.6) { cancelFishing(server); return; }
        // The target is the departure point first, then the alignment point, and during the run-in
        // a point 1.2 blocks beyond the entry along the heading, so the bird crosses the entry at
        // speed instead of stopping on it.
        targetPoint = fishingApproach != null ? fishingApproach : fishingRunIn ? entry.m_82549_(heading.m_82490_(1.2)) : alignment;
        KingfisherFlightMotor.Result result = moveFlight(targetPoint, fishingRunIn ? 0.20 : 0.34,
                KingfisherFlightMotor.Mode.TRANSIT);
        // A blocked, stalled or unloaded flight result cancels the run.
        if (result == KingfisherFlightMotor.Result.BLOCKED || result == KingfisherFlightMotor.Result.STALLED
                || result == KingfisherFlightMotor.Result.UNLOADED) cancelFishing(server);
    }

    private void cruiseFishingWater(ServerLevel server) {
        KingfisherFishingArc arc = fishingArc;
        // Cancels when the arc or origin is missing, under m_46462_ or m_20072_, more than three
        // steps past the planned cruise length, or when a fish is already held.
        if (arc == null || fishingCruiseOrigin == null || m_9236_().m_46462_() || m_20072_()
                || stateTicks > arc.cruiseTicks() + 3 || !getHeldFish().m_41619_()) { cancelFishing(server); return; }
        // After cruiseTicks steps the run moves on to SKIM; setActivity keeps the route because
        // SKIM is a fishing activity, and skimWater runs in the same step.
        if (fishingCruiseStep >= arc.cruiseTicks()) {
            setActivity(Activity.SKIM); fishingStep = 0; targetPoint = skimEnd; skimWater(server); return;
        }
        // Step n follows the fractions n/cruiseTicks and (n+1)/cruiseTicks between the captured
        // origin and skimStart, as passed to m_165921_; with 10 cruise ticks, step 3 covers 0.3 to
        // 0.4.
        Vec3 previous = fishingCruiseOrigin.m_165921_(skimStart, (double) fishingCruiseStep / arc.cruiseTicks());
        Vec3 next = fishingCruiseOrigin.m_165921_(skimStart, (double) (fishingCruiseStep + 1) / arc.cruiseTicks());
        // Both ends of the step must still be over water and the next point reachable, or the run
        // is abandoned.
        if (!arc.hasSurfaceAt(this, previous) || !arc.hasSurfaceAt(this, next)
                || !flightMotor.clearPath(m_20182_(), next, false)) { cancelFishing(server); return; }
        KingfisherFlightMotor.Result result = flightMotor.followFishingStep(previous, next);
        if (result != KingfisherFlightMotor.Result.MOVING && result != KingfisherFlightMotor.Result.ARRIVED) {
            cancelFishing(server); return;
        }
        faceTravel(m_20184_());
        fishingCruiseStep++;
    }

    private void alertAtPerch(ServerLevel server) {
        m_20256_(Vec3.f_82478_);
        // Without a source the alert just ends; a territorial alert ends after 16 steps with a new
        // perch search, and any other alert becomes a flight away from the source after 16 steps.
        if (alertSource == null) setActivity(Activity.OBSERVE);
        else if (territorialAlert && stateTicks >= 16) { setActivity(Activity.OBSERVE); perchSearchDelay = 0; seekPerch(server); }
        else if (stateTicks >= 16) startFlee(alertSource);
    }

    private void shakeOffWater(ServerLevel server) {
        m_20256_(Vec3.f_82478_);
        // A bird that is neither perched nor on the ground cannot shake and flies back instead.
        if (perch == null && !m_20096_()) { beginReturn(server); return; }
        // Particles are sent on steps 6, 9, 12 and 15, four at a time, at about two thirds of the
        // bird's height.
        if (stateTicks >= 6 && stateTicks <= 15 && stateTicks % 3 == 0)
            server.m_8767_(ParticleTypes.f_123769_, m_20185_(), m_20186_() + m_20206_() * 0.65, m_20189_(),
                    4, m_20205_() * 0.45, m_20206_() * 0.12, m_20205_() * 0.45, 0.035);
        // The shake lasts 28 steps; the flag is cleared first so resumePerchedActivity does not
        // choose SHAKE again.
        if (stateTicks >= 28) {
            waterShakePending = false;
            resumePerchedActivity();
        }
    }

    /**
     * Picks the settled activity by priority: an owed shake, then eating a held fish, then
     * sleeping when m_46462_ holds with no alert and somewhere to rest, otherwise observing.
     */
    private void resumePerchedActivity() {
        setActivity(waterShakePending ? Activity.SHAKE : !getHeldFish().m_41619_() ? Activity.EAT
                : m_9236_().m_46462_() && alertTicks == 0 && (perch != null || canRestOnGround()) ? Activity.SLEEP : Activity.OBSERVE);
    }

    /**
     * Only a live, settled, observing bird on the server with no alert, shake or fish pending may
     * start; returns whether DEFECATE began, and clearing droppingReleased allows exactly one
     * release this round.
     */
    public boolean tryStartDefecation() {
        if (m_9236_().f_46443_ || !m_6084_() || m_20072_() || m_20159_() || getActivity() != Activity.OBSERVE
                || (perch == null && !m_20096_()) || alertTicks > 0 || waterShakePending || !getHeldFish().m_41619_()) return false;
        droppingReleased = false; m_20256_(Vec3.f_82478_); setActivity(Activity.DEFECATE); return true;
    }

    private void defecate(ServerLevel server) {
        m_20256_(Vec3.f_82478_);
        if (perch == null && !m_20096_()) { beginReturn(server); return; }
        // The dropping is released at step 13; the flag, which is also saved, keeps it to one
        // release even if the step is reached again after loading.
        if (stateTicks >= 13 && !droppingReleased) {
            droppingReleased = true;
            BirdDroppingEvents.releaseKingfisherDropping(server, this);
        }
        // The routine ends at step 23, the same bound the loader clamps a saved step to.
        if (stateTicks >= 23) resumePerchedActivity();
    }

    /**
     * Sleeping lasts while m_46462_ holds and no alert runs; losing the perch while unable to rest
     * on the ground sends the bird flying back.
     */
    private void sleepAtPerch(ServerLevel server) {
        m_20256_(Vec3.f_82478_);
        if (perch == null && !canRestOnGround()) beginReturn(server);
        else if (!m_9236_().m_46462_() || alertTicks > 0) setActivity(Activity.OBSERVE);
    }

    /**
     * Ground counts as a rest spot only when the block 0.05 below the feet passes the same checks
     * as a perch.
     */
    private boolean canRestOnGround() {
        return m_20096_() && !m_20072_() && validPerch(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.05, m_20189_()));
    }

    private boolean planGroundTouchdown() {
        // Only tried while m_20072_ and m_20159_ are false and the bird moves slower than 0.15 per
        // step (0.0225 squared).
        if (m_20072_() || m_20159_() || m_20184_().m_82556_() > 0.0225) return false;
        BlockPos column = m_20183_();
        // Look for a support in the feet column and up to two blocks below that the bird can settle onto,
        // either just above its surface or by a shallow step down.
        for (int dy = 0; dy <= 2; dy++) {
            BlockPos support = column.m_6625_(dy);
            if (!validPerch(support)) continue;
            Vec3 landing = perchPoint(support);
            // gap is the bird's height above the perch point; at y 64.2 over a landing point of
            // 64.005 it is 0.195, which counts as near the surface.
            double gap = m_20186_() - landing.f_82480_;
            boolean nearSurface = gap >= -0.015 && gap <= 0.35;
            // A step down of up to 0.6 block is only taken when something blocks the space 0.35
            // below the bird.
            boolean lowerStep = gap >= -0.60 && gap < -0.015
                    && !flightMotor.clearPath(m_20182_(), m_20182_().m_82520_(0.0, -0.35, 0.0), false);
            if (!nearSurface && !lowerStep) continue;
            // A near-surface touchdown needs a clear path to the landing point; a lower step skips
            // this check and leaves the path to planLanding.
            if (!nearSurface || flightMotor.clearPath(m_20182_(), landing, false)) {
                // A close touchdown first clears any recorded failure for that support so
                // planLanding does not skip it.
                if (nearSurface) failedPerches.remove(support);
                if (planLanding(support)) return true;
            }
        }
        return false;
    }

    private void eatMeal() {
        m_20256_(Vec3.f_82478_);
        // Eating needs m_20072_ false and either valid ground underfoot or being within 0.2 block
        // of a still valid perch; otherwise the bird flies back and keeps the fish.
        if (m_20072_() || (perch == null ? !canRestOnGround() : !validPerch(perch)
                || m_20182_().m_82557_(perchPoint(perch)) > 0.04)) {
            if (m_9236_() instanceof ServerLevel server) beginReturn(server);
            return;
        }
        // After 50 steps the fish is consumed, m_5634_(1F) is called and the meal perch is
        // forgotten.
        if (stateTicks >= 50) {
            f_19804_.m_135381_(HELD_FISH, ItemStack.f_41583_); mealPerch = null; clearFishingPreview(); m_5634_(1F);
            // The next hunt waits 600 to 900 steps in peak hours and 900 to 1500 otherwise, and
            // never less than the configured food interval.
            huntDelay = isPeakFeedingTime() ? 600 + f_19796_.m_188503_(301) : 900 + f_19796_.m_188503_(601);
            huntDelay = Math.max(huntDelay, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER));
            setActivity(Activity.OBSERVE);
        }
    }

    private boolean isPeakFeedingTime() {
        // floorMod keeps the time of day in 0 to 23999 even for a negative game time.
        long time = Math.floorMod(m_9236_().m_46468_(), 24_000L);
        // Early morning and late afternoon count as peak feeding hours.
        return time < 2_000L || (time >= 10_000L && time < 13_000L);
    }

    private void approachFood(ServerLevel server) {
        // Gives up when the item is gone or no longer trusted food, more than 14 blocks away,
        // feeding is cooling down, or a TRAVEL approach has run over 120 steps; the next food scan
        // then waits 80 steps.
        if (offeredFood == null || !offeredFood.m_6084_() || !isTrustFood(offeredFood.m_32055_())
                || m_20280_(offeredFood) > 196.0 || feedDelay > 0 || (getActivity() == Activity.TRAVEL && stateTicks > 120)) {
            offeredFood = null; targetPoint = null; foodSearchDelay = 80; beginReturn(server); return;
        }
        // Within about 0.9 block (0.8 squared) the bird takes the food, but only if it can still
        // see it.
        if (m_20280_(offeredFood) <= 0.8) {
            if (!canSeePoint(offeredFood.m_20182_().m_82520_(0.0, 0.1, 0.0))) { offeredFood = null; foodSearchDelay = Math.max(80, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER)); beginReturn(server); return; }
            ItemEntity food = offeredFood;
            // Exactly one item goes into the beak; a stack of three is left as two, and a stack of
            // one is removed.
            ItemStack held = food.m_32055_().m_41777_(); held.m_41764_(1); f_19804_.m_135381_(HELD_FISH, held);
            ItemStack remaining = food.m_32055_().m_41777_(); remaining.m_41774_(1);
            if (remaining.m_41619_()) food.m_146870_(); else food.m_32045_(remaining);
            // The thrower gains one trust level only if it is a player with m_20142_ false
            // standing within 20 blocks.
            if (food.m_19749_() instanceof Player player && !player.m_20142_() && m_20280_(player) <= 400.0) {
                addTrust(player.m_20148_(), 1);
                // Up to two nearby kingfishers, nearest to this bird first, that are alive, not
                // sleeping, not on a witness pause, not alerted, within 8 blocks and able to see
                // both the food and the player's eyes count the feeding as witnessed.
                nearbyKingfishers.stream()
                        .filter(bird -> bird.m_6084_() && !bird.m_5803_() && bird.witnessDelay == 0 && bird.alertTicks == 0
                                && bird.m_20280_(this) < 64.0 && bird.canSeePoint(food.m_20182_().m_82520_(0.0, 0.1, 0.0))
                                && bird.canSeePoint(player.m_146892_()))
                        .sorted(Comparator.comparingDouble(this::m_20280_))
                        .limit(2L)
                        .forEach(bird -> bird.witnessFeeding(player.m_20148_()));
            }
            // After a feeding the bird waits 200 steps before taking more food.
            feedDelay = 200; offeredFood = null; beginReturn(server); return;
        }
        // Approaching food is a TRAVEL activity, which travelToPerch hands back here while
        // offeredFood is set.
        perch = null; setActivity(Activity.TRAVEL);
        targetPoint = offeredFood.m_20182_().m_82520_(0.0, 0.15, 0.0);
        if (!flyToward(targetPoint, 0.30)) { offeredFood = null; foodSearchDelay = Math.max(foodSearchDelay, 80); beginReturn(server); }
    }

    private boolean planWaterSkim() {
        clearFishingRoute();
        // No fishing while a fish is already held.
        if (!getHeldFish().m_41619_()) return false;
        // A valid return perch is required: the current perch, or else the home.
        BlockPos returnPerch = perch != null && validPerch(perch) ? perch : home;
        if (returnPerch == null || !validPerch(returnPerch)) return false;
        // shoreWater is reused unless it is no longer open water or lies more than 12 blocks away.
        if (shoreWater == null || !KingfisherHabitat.isOpenWater(m_9236_(), shoreWater)
                || m_20183_().m_123331_(shoreWater) > 12.0 * 12.0)
            shoreWater = KingfisherHabitat.findWater(m_9236_(), m_20183_());
        if (shoreWater == null) return false;
        // Tries 36 of the 81 blocks in a 9 by 9 grid around shoreWater, stepping by 17 from a
        // random start; 17 shares no factor with 81, so no block is tried twice. Index 40 is the
        // centre and index 0 the corner at offset (-4, -4).
        int first = f_19796_.m_188503_(81);
        for (int attempt = 0; attempt < 36; attempt++) {
            int index = (first + attempt * 17) % 81;
            BlockPos water = shoreWater.m_7918_(index % 9 - 4, 0, index / 9 - 4);
            // A block must be open water, at least 5 blocks from any other bird's fishing water,
            // and in view of this bird's eyes.
            if (!KingfisherHabitat.isOpenWater(m_9236_(), water) || !availableFishingWater(water)
                    || !KingfisherHabitat.hasWaterView(m_9236_(), m_146892_(), water, this)) continue;
            // The arc is centred on the surface height inside that block.
            Vec3 center = Vec3.m_82539_(water).m_82520_(0.0, m_9236_().m_6425_(water).m_76155_(m_9236_(), water), 0.0);
            // The skim direction starts as the horizontal line from the bird to the water, falling
            // back to the look direction and then the x axis when shorter than 0.2.
            Vec3 approach = center.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            if (approach.m_82556_() < 0.04) approach = m_20154_().m_82542_(1.0, 0.0, 1.0);
            if (approach.m_82556_() < 0.04) approach = new Vec3(1.0, 0.0, 0.0);
            approach = approach.m_82541_();
            // Four directions are tried in turn: toward the water, its two perpendiculars, then
            // away from it.
            for (int direction = 0; direction < 4; direction++) {
                Vec3 along = switch (direction) {
                    case 1 -> new Vec3(-approach.f_82481_, 0.0, approach.f_82479_);
                    case 2 -> new Vec3(approach.f_82481_, 0.0, -approach.f_82479_);
                    case 3 -> approach.m_82490_(-1.0);
                    default -> approach;
                };
                KingfisherFishingArc arc = KingfisherFishingArc.create(center, along);
                if (arc == null) continue;
                Vec3 start = arc.start(), end = arc.end();
                // An arc is kept only if its start is visible and both the cruise and skim paths
                // are clear.
                if (!canSeePoint(start.m_82520_(0.0, 0.15, 0.0)) || !arc.isCruiseClear(this, flightMotor)
                        || !arc.isClear(this, flightMotor)) continue;
                // Storing fishingWater and mealPerch makes them claims that other birds'
                // availableFishingWater and availablePerch respect.
                fishingWater = water.m_7949_(); fishingArc = arc; fishingStep = 0;
                mealPerch = returnPerch.m_7949_(); skimStart = start; skimEnd = end; return true;
            }
        }
        return false;
    }

    /**
     * Rejects water within 5 blocks of a fishing block held by a live kingfisher in the cached
     * neighbour list.
     */
    private boolean availableFishingWater(BlockPos water) {
        for (KingfisherEntity bird : nearbyKingfishers) if (bird.m_6084_() && !bird.m_213877_()
                && bird.fishingWater != null && water.m_123331_(bird.fishingWater) < PERCH_SPACING_SQR) return false;
        return true;
    }

    /**
     * Rechecks the whole stored route: every part present, both skim ends within loaded range, and
     * both arc segments still clear.
     */
    private boolean validFishingRoute() {
        return fishingWater != null && fishingArc != null && skimStart != null && skimEnd != null
                && loadedLine(skimStart) && loadedLine(skimEnd)
                && fishingArc.isCruiseClear(this, flightMotor)
                && fishingArc.isClear(this, flightMotor);
    }

    private void clearFishingRoute() {
        fishingWater = null; fishingArc = null; fishingStep = 0; fishingCruiseStep = 0; fishingCruiseOrigin = null;
        fishingRunIn = false; fishingCatchResolved = false; skimStart = null; skimEnd = null; fishingApproach = null;
        // mealPerch survives only while a fish is held, so a bird with a catch still knows where
        // to eat it.
        if (getHeldFish().m_41619_()) mealPerch = null;
    }

    private void cancelFishing(ServerLevel server) {
        clearFishingRoute();
        // A cancelled run during an active preview is retried rather than dropped.
        if (isFishingPreviewActive() && getHeldFish().m_41619_()) fishingPreviewPending = true;
        if (getHeldFish().m_41619_()) mealPerch = null;
        // The next hunt waits at least 100 steps.
        huntDelay = Math.max(huntDelay, 100);
        if (m_20069_()) beginEmerge();
        else beginReturn(server);
    }

    private void dive(ServerLevel server) {
        // Limits the dive to 90 steps and rechecks the route on the first step and every fifth.
        if (skimStart == null || m_9236_().m_46462_() || m_20069_() || stateTicks > 90
                || ((stateTicks == 1 || f_19797_ % 5 == 0) && !validFishingRoute())) { cancelFishing(server); return; }
        // Arrival means within 0.08 block of skimStart, within 0.05 vertically and with vertical
        // speed under 0.045; the route is checked once more before the skim begins.
        if (m_20182_().m_82557_(skimStart) < 0.0064 && Math.abs(m_20186_() - skimStart.f_82480_) < 0.05
                && Math.abs(m_20184_().f_82480_) < 0.045) {
            if (!validFishingRoute()) { cancelFishing(server); return; }
            setActivity(Activity.SKIM); m_20256_(Vec3.f_82478_); fishingStep = 0; targetPoint = skimEnd; return;
        }
        if (!flyToward(skimStart, 0.56)) cancelFishing(server);
    }

    private void skimWater(ServerLevel server) {
        KingfisherFishingArc arc = fishingArc;
        // Cancels when the skim overruns its duration by more than six steps, or when a fish
        // appears before the catch was decided.
        if (arc == null || m_9236_().m_46462_() || stateTicks > arc.durationTicks() + 6
                || (!fishingCatchResolved && !getHeldFish().m_41619_())) { cancelFishing(server); return; }
        // The bird must stay within 0.12 block of the arc point for its current step; falling
        // behind cancels the run.
        Vec3 previous = arc.pointAt((double) fishingStep / arc.durationTicks());
        if (m_20182_().m_82557_(previous) > 0.0144 || !arc.hasSurfaceAt(this, previous)) { cancelFishing(server); return; }
        // At the end a bird still in m_20072_ cancels; otherwise an empty beak sets the next hunt
        // to 80 to 120 steps (or the food interval plus up to 40), and either way the bird returns
        // with a shake owed.
        if (fishingStep >= arc.durationTicks()) {
            if (m_20072_()) { cancelFishing(server); return; }
            if (getHeldFish().m_41619_()) {
                huntDelay = Math.max(80, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER)) + f_19796_.m_188503_(41);
                if (isFishingPreviewActive()) fishingPreviewPending = true;
            }
            waterShakePending = true; beginReturn(server); return;
        }
        Vec3 next = arc.pointAt((double) (fishingStep + 1) / arc.durationTicks());
        if (!arc.hasSurfaceAt(this, next)) { cancelFishing(server); return; }
        KingfisherFlightMotor.Result result = flightMotor.followFishingStep(previous, next);
        if (result != KingfisherFlightMotor.Result.MOVING && result != KingfisherFlightMotor.Result.ARRIVED) {
            cancelFishing(server); return;
        }
        // The catch is decided once, from the arc's halfway step on, when the bird is in water and
        // more than 0.04 below the surface.
        if (!fishingCatchResolved && fishingStep >= arc.durationTicks() / 2 && m_20069_()
                && m_20186_() < arc.surfaceY() - 0.04) {
            fishingCatchResolved = true;
            // A catch gives one of two fish items with equal odds.
            if (f_19796_.m_188501_() < FISHING_CATCH_CHANCE)
                f_19804_.m_135381_(HELD_FISH, new ItemStack(f_19796_.m_188499_() ? Items.f_42526_ : Items.f_42527_));
        }
        faceTravel(m_20184_());
        // exitProgress ramps over the last four steps and is eased with 3t² - 2t³; t of 0.25
        // becomes 0.15625 and t of 0.5 stays 0.5.
        float exitProgress = Mth.m_14036_((fishingStep - (arc.durationTicks() - 4)) / 4.0F, 0F, 1F);
        exitProgress = exitProgress * exitProgress * (3F - 2F * exitProgress);
        float travelPitch = f_19804_.m_135370_(FLIGHT_PITCH);
        // The pitch never falls below the value faceTravel set earlier in this step.
        f_19804_.m_135381_(FLIGHT_PITCH, Math.max(travelPitch, Mth.m_14179_(exitProgress, 30F, travelPitch)));
        // Splash particles appear when a step crosses the surface height in either direction.
        boolean previousOverWater = previous.f_82480_ > arc.surfaceY();
        boolean currentOverWater = next.f_82480_ > arc.surfaceY();
        if (previousOverWater != currentOverWater) {
            server.m_8767_(ParticleTypes.f_123769_, next.f_82479_, arc.surfaceY() + 0.02, next.f_82481_,
                    5, 0.12, 0.025, 0.12, 0.02);
            server.m_8767_(ParticleTypes.f_123772_, next.f_82479_, arc.surfaceY(), next.f_82481_,
                    3, 0.10, 0.02, 0.10, 0.01);
        }
        fishingStep++;
    }

    private void beginEmerge() {
        clearFishingRoute(); offeredFood = null;
        // Food scanning waits at least 100 steps, or the configured interval if longer.
        foodSearchDelay = Math.max(foodSearchDelay, Math.max(100, BirdConfigManager.foodScanInterval(BirdSpecies.KINGFISHER)));
        perch = null; clearTravelPlan(); setActivity(Activity.EMERGE); waterExitPoint = null; waterWaypoint = null;
        waterExitSearchDelay = 0; waterExitTicks = 0; dryExitTicks = 0;
        // A bird already out of the water with 0.9 block clear above it gets a straight-up exit
        // point without a search.
        if (!m_20069_() && flightMotor.clearPath(m_20182_(), m_20182_().m_82520_(0.0, 0.9, 0.0), false))
            waterExitPoint = m_20182_().m_82520_(0.0, 0.9, 0.0);
    }

    private void emerge(ServerLevel server) {
        // Eight steps in a row with m_20072_ false and 0.25 block clear above end the emergence,
        // once the bird is no lower than 0.15 below any exit point.
        boolean clearAir = !m_20072_() && flightMotor.clearPath(m_20182_(), m_20182_().m_82520_(0.0, 0.25, 0.0), false);
        dryExitTicks = clearAir ? dryExitTicks + 1 : 0;
        if (dryExitTicks >= 8 && (waterExitPoint == null || m_20186_() >= waterExitPoint.f_82480_ - 0.15)) {
            beginReturn(server); return;
        }
        // Exit searches run at most every 30 steps and only when the scan budget grants two units.
        if (waterExitPoint == null && waterExitSearchDelay == 0
                && BirdScanBudget.tryAcquire(server, this, 2)) {
            waterExitSearchDelay = 30; planWaterExit();
        }
        // Reaching a waypoint, within about 0.25 block, hands over to the exit point.
        if (waterWaypoint != null && m_20182_().m_82557_(waterWaypoint) < 0.06) {
            waterWaypoint = null; flightMotor.reset();
        }
        Vec3 goal = waterWaypoint != null ? waterWaypoint : waterExitPoint;
        if (goal != null) {
            targetPoint = goal;
            KingfisherFlightMotor.Result result = moveFlight(goal, 0.30, KingfisherFlightMotor.Mode.EMERGE);
            // After 100 steps or a failed move the exit is remembered as failed for 160 steps and
            // another search may run after at least 10 more.
            if (++waterExitTicks > 100 || result == KingfisherFlightMotor.Result.BLOCKED || result == KingfisherFlightMotor.Result.STALLED
                    || result == KingfisherFlightMotor.Result.UNLOADED) {
                if (waterExitPoint != null) rememberFailure(failedWaterExits, BlockPos.m_274446_(waterExitPoint), 160);
                waterExitPoint = null; waterWaypoint = null; targetPoint = null;
                waterExitTicks = 0; waterExitSearchDelay = Math.max(waterExitSearchDelay, 10);
                flightMotor.reset();
            }
        } else {
            // With no goal the bird rises 0.1 per step if that is clear, else holds still.
            Vec3 rise = new Vec3(0.0, 0.10, 0.0);
            m_20256_(flightMotor.clearPath(m_20182_(), m_20182_().m_82549_(rise), true) ? rise : Vec3.f_82478_);
            faceTravel(m_20184_());
        }
    }

    private void planWaterExit() {
        BlockPos origin = m_20183_();
        // Searches rings of radius 0, 2, 4, 6 and 8, one point at radius 0 and eight compass
        // points on each other ring; at radius 4 the diagonal rounds to an offset of (3, 3).
        for (int radius : new int[] { 0, 2, 4, 6, 8 }) for (int direction = 0; direction < (radius == 0 ? 1 : 8); direction++) {
            double angle = direction * Math.PI / 4.0;
            int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
            // Each column is scanned up to 12 blocks up for a block of the checked fluid with no
            // fluid above it; an unloaded block, or one two above it, ends that column.
            for (int dy = 0; dy <= 12; dy++) {
                BlockPos water = new BlockPos(x, origin.m_123342_() + dy, z);
                if (!loaded(water) || !loaded(water.m_6630_(2))) break;
                if (!m_9236_().m_6425_(water).m_205070_(FluidTags.f_13131_)
                        || !m_9236_().m_6425_(water.m_7494_()).m_76178_()) continue;
                // The exit point sits 1.4 blocks above that block's base, centred on it.
                Vec3 exit = Vec3.m_82539_(water).m_82520_(0.0, 1.4, 0.0);
                if (failedWaterExits.getOrDefault(BlockPos.m_274446_(exit), 0) > f_19797_
                        || !flightMotor.clearPath(exit, exit.m_82520_(0.0, 0.25, 0.0), false)) continue;
                // When the direct path is blocked, a waypoint under the exit at the lower of the
                // bird's height and 0.1 above the block's base is tried as a two-leg route.
                Vec3 under = new Vec3(exit.f_82479_, Math.min(m_20186_(), water.m_123342_() + 0.10), exit.f_82481_);
                boolean direct = flightMotor.clearPath(m_20182_(), exit, true);
                if (!direct && (!flightMotor.clearPath(m_20182_(), under, true) || !flightMotor.clearPath(under, exit, true))) continue;
                waterExitPoint = exit; waterWaypoint = direct ? null : under; waterExitTicks = 0; flightMotor.reset(); return;
            }
        }
        // When no exit is found the bird tries to rise 2.5 blocks, then one of eight sideways
        // points 3 blocks away from a starting angle that shifts with each call.
        Vec3 upward = m_20182_().m_82520_(0.0, 2.5, 0.0);
        if (flightMotor.clearPath(m_20182_(), upward, true)) {
            waterWaypoint = upward; waterExitTicks = 0; flightMotor.reset(); return;
        }
        double baseAngle = m_19879_() * 2.399963 + (recoverySequence++) * 0.72;
        for (int i = 0; i < 8; i++) {
            double angle = baseAngle + i * Math.PI / 4.0;
            Vec3 candidate = m_20182_().m_82520_(Math.cos(angle) * 3.0, 0.0, Math.sin(angle) * 3.0);
            if (flightMotor.clearPath(m_20182_(), candidate, true)) {
                waterWaypoint = candidate; waterExitTicks = 0; flightMotor.reset(); return;
            }
        }
    }

    private void beginReturn(ServerLevel server) {
        setActivity(Activity.RETURN); clearTravelPlan();
        // A bird holding a fish flies to its meal perch first; none of the perch targets here are
        // used during an alert.
        if (alertTicks == 0 && !getHeldFish().m_41619_() && mealPerch != null && planLanding(mealPerch)) return;
        if (alertTicks == 0 && home != null && validPerch(home)) {
            Vec3 point = perchPoint(home);
            // Home is used when it has a water view, under m_46462_, or while a fish is held.
            if ((hasWaterView(point) || m_9236_().m_46462_() || !getHeldFish().m_41619_()) && planLanding(home)) return;
        }
        // Next come a nearby ground touchdown and a full perch search; if the search finds nothing
        // and the bird can rest on the ground, it observes there.
        if (planGroundTouchdown()) return;
        if (seekPerch(server) != PerchSearchStatus.FOUND && canRestOnGround()) setActivity(Activity.OBSERVE);
    }

    private void travelToPerch(ServerLevel server) {
        if (offeredFood != null && getActivity() == Activity.TRAVEL) { approachFood(server); return; }
        // A landing is dropped at once without a landing point, and on every fifth step if the
        // support turns invalid or another bird's claim now covers it.
        if (landingPerch != null && (landingPoint == null
                || (f_19797_ % 5 == 0 && (!validPerch(landingPerch) || !availablePerch(landingPoint))))) failLanding();
        // Without a landing plan the bird tries a ground touchdown, then a perch search, and
        // otherwise waits in the air.
        if (landingPerch == null || landingPoint == null) {
            if (!planGroundTouchdown()) {
                PerchSearchStatus search = seekPerch(server);
                if (search != PerchSearchStatus.FOUND) { waitForPerch(search); return; }
            }
        }
        if (approachPoint != null) {
            targetPoint = approachPoint;
            // The staging leg ends within about 0.16 block and below 0.15 speed, after which the
            // landing point becomes the target.
            if (m_20182_().m_82557_(approachPoint) < 0.025 && m_20184_().m_82556_() < 0.0225) {
                approachPoint = null; targetPoint = landingPoint; flightMotor.reset();
            }
        } else targetPoint = landingPoint;
        // Within 0.11 block and below 0.11 speed the bird moves straight onto the landing point.
        if (approachPoint == null && m_20182_().m_82557_(landingPoint) < 0.0121
                && m_20184_().m_82556_() < 0.0121) {
            Vec3 before = m_20182_();
            m_6478_(MoverType.SELF, landingPoint.m_82546_(before));
            // The landing only counts within 0.04 block, within 0.035 vertically and with the
            // perch still valid and unclaimed; three misses fail the landing.
            if (validPerch(landingPerch) && availablePerch(landingPoint)
                    && m_20182_().m_82557_(landingPoint) < 0.0016
                    && Math.abs(m_20186_() - landingPoint.f_82480_) < 0.035) {
                perch = landingPerch; refreshPerchHabitat(server); clearTravelPlan(); m_20256_(Vec3.f_82478_);
                resumePerchedActivity(); return;
            }
            if (++landingAlignTicks >= 3) { failLanding(); return; }
        }
        // The final leg uses the lower speed and LANDING mode; the staging leg uses TRANSIT.
        KingfisherFlightMotor.Result result = moveFlight(targetPoint,
                approachPoint == null ? 0.36 : 0.42,
                approachPoint == null ? KingfisherFlightMotor.Mode.LANDING : KingfisherFlightMotor.Mode.TRANSIT);
        // A failed move or more than 240 steps on the way fails the landing.
        if (result == KingfisherFlightMotor.Result.BLOCKED || result == KingfisherFlightMotor.Result.STALLED
                || result == KingfisherFlightMotor.Result.UNLOADED || stateTicks > 240) failLanding();
    }

    /**
     * Drops every landing, staging and recovery target and counter and resets the flight motor;
     * perch and fishing state are left alone.
     */
    private void clearTravelPlan() { landingPerch = null; landingPoint = null; approachPoint = null; targetPoint = null;
        recoveryPoint = null; perchWaitAnchor = null; perchWaitTicks = 0; recoveryTicks = 0; landingAlignTicks = 0;
        flightMotor.reset(); }

    /**
     * Marks the target support failed for 240 steps, delays the next perch search by at least 20
     * steps and restarts stateTicks, so the 240-step travel limit counts from here.
     */
    private void failLanding() {
        if (landingPerch != null) rememberFailure(failedPerches, landingPerch, 240);
        clearTravelPlan(); perchSearchDelay = Math.max(perchSearchDelay, 20); stateTicks = 0;
    }

    private void rememberFailure(Map<BlockPos, Integer> failures, BlockPos pos, int duration) {
        // Entries whose expiry tick is not after the current tick are pruned first.
        failures.entrySet().removeIf(entry -> entry.getValue() <= f_19797_);
        // Removing the position before re-adding moves it to the end of the insertion order.
        failures.remove(pos);
        // At eight entries the oldest inserted one is evicted, so the map never holds more than
        // eight.
        if (failures.size() >= 8) failures.remove(failures.keySet().iterator().next());
        // Stores the expiry tick; at tick 1000 with a duration of 160 the position is skipped
        // through tick 1159.
        failures.put(pos.m_7949_(), f_19797_ + duration);
    }

    private boolean planLanding(BlockPos support) {
        // Supports that fail validPerch or are inside a failure window are skipped.
        if (!validPerch(support) || failedPerches.getOrDefault(support, 0) > f_19797_) return false;
        Vec3 landing = perchPoint(support);
        if (!availablePerch(landing)) return false;
        Vec3 approach = null;
        // Takeoff clearance applies to a landing more than 1.5 blocks away horizontally and less
        // than 0.75 above the bird while something sits within 0.4 below it; step clearance
        // applies to a near landing more than 0.15 above the bird in the same situation.
        boolean needsTakeoffClearance = landing.m_82546_(m_20182_()).m_165925_() > 1.5 * 1.5
                && landing.f_82480_ < m_20186_() + 0.75
                && !flightMotor.clearPath(m_20182_(), m_20182_().m_82520_(0.0, -0.4, 0.0), false);
        boolean needsStepClearance = landing.f_82480_ > m_20186_() + 0.15
                && landing.m_82546_(m_20182_()).m_165925_() <= 1.5 * 1.5
                && !flightMotor.clearPath(m_20182_(), m_20182_().m_82520_(0.0, -0.4, 0.0), false);
        if (needsTakeoffClearance || needsStepClearance) {
            // A climb of 1.0 or 1.5 blocks straight up is tried first as the staging point.
            for (double height : new double[] { 1.0, 1.5 }) {
                Vec3 candidate = m_20182_().m_82520_(0.0, height, 0.0);
                if (flightMotor.clearPath(m_20182_(), candidate, false)
                        && flightMotor.clearPath(candidate, landing, false)) { approach = candidate; break; }
            }
        }
        // The staging search above the landing point also runs when the direct path to the landing
        // is blocked.
        if (approach == null && (needsTakeoffClearance || needsStepClearance
                || !flightMotor.clearPath(m_20182_(), landing, false))) {
            // Try a staging point above the target; if none is reachable, remember the perch as failed.
            for (double height : new double[] { 1.25, 2.5 }) {
                Vec3 candidate = landing.m_82520_(0.0, height, 0.0);
                if (flightMotor.clearPath(m_20182_(), candidate, false)
                        && flightMotor.clearPath(candidate, landing, false)) { approach = candidate; break; }
            }
            if (approach == null) {
                rememberFailure(failedPerches, support, 160);
                return false;
            }
        }

        // A plan drops the current perch and resets stateTicks; the activity switch is left to the
        // caller.
        clearTravelPlan(); perch = null; landingPerch = support.m_7949_();
        landingPoint = landing; approachPoint = approach; targetPoint = approach == null ? landing : approach; stateTicks = 0;
        return true;
    }

    private void waitForPerch(PerchSearchStatus search) {
        // A bird able to rest on the ground stops waiting and observes there.
        if (canRestOnGround()) {
            clearTravelPlan();
            m_20256_(Vec3.f_82478_);
            setActivity(Activity.OBSERVE);
            return;
        }
        // The first waiting step fixes the anchor the bird holds against.
        if (perchWaitAnchor == null) perchWaitAnchor = m_20182_();
        perchWaitTicks++;
        // Hover in place for a while before picking a recovery destination; a deferred search waits longer.
        if (recoveryPoint == null && perchWaitTicks < (search == PerchSearchStatus.DEFERRED ? 40 : 15)) {
            moveFlight(perchWaitAnchor, 0.18, KingfisherFlightMotor.Mode.HOVER);
            return;
        }
        // Recovery points are tried at most every 25 steps: eight directions 5 blocks out,
        // starting toward the refuge, away from an avoided territory, or from a per-bird angle.
        if (recoveryPoint == null && recoveryTicks-- <= 0) {
            recoveryTicks = 25;
            double baseAngle = m_19879_() * 2.399963 + (recoverySequence++) * 0.72;
            BlockPos below = m_20183_().m_7495_();
            boolean overWater = loaded(below) && m_9236_().m_6425_(below).m_205070_(FluidTags.f_13131_);
            // Over the checked fluid the candidates rise 1.2 blocks; otherwise they alternate
            // between 1 block down and level as recoverySequence changes.
            double descent = overWater ? 1.2 : ((recoverySequence & 1) == 0 ? -1.0 : 0.0);
            // The refuge is the meal perch while a fish is held, otherwise the home.
            BlockPos refuge = !getHeldFish().m_41619_() && mealPerch != null ? mealPerch : home;
            if (refuge != null) {
                Vec3 toward = Vec3.m_82512_(refuge).m_82546_(m_20182_());
                baseAngle = Math.atan2(toward.f_82481_, toward.f_82479_);
            } else if (territoryAvoid != null) {
                Vec3 away = m_20182_().m_82546_(territoryAvoid);
                baseAngle = Math.atan2(away.f_82481_, away.f_82479_);
            }
            for (int i = 0; i < 8; i++) {
                double angle = baseAngle + i * Math.PI / 4.0;
                Vec3 candidate = m_20182_().m_82520_(Math.cos(angle) * 5.0, descent, Math.sin(angle) * 5.0);
                if (flightMotor.clearPath(m_20182_(), candidate, false)) { recoveryPoint = candidate; flightMotor.reset(); recoveryTicks = 0; break; }
            }
        }
        if (recoveryPoint != null) {
            KingfisherFlightMotor.Result result = moveFlight(recoveryPoint, 0.28, KingfisherFlightMotor.Mode.TRANSIT);
            // A recovery flight ends after 45 steps, any result other than MOVING, or arrival
            // within about 0.28 block; the next try then waits 10 steps.
            if (++recoveryTicks > 45 || result != KingfisherFlightMotor.Result.MOVING
                    || m_20182_().m_82557_(recoveryPoint) < 0.08) { recoveryPoint = null; recoveryTicks = 10; flightMotor.reset(); }
        } else m_20256_(Vec3.f_82478_);
    }

    private void fleeFlight(ServerLevel server) {
        // Ends after 65 steps, within 1 block of the target, or when a move fails; every ending
        // leads to beginReturn.
        if (targetPoint == null || stateTicks > 65 || m_20182_().m_82557_(targetPoint) < 1.0) { beginReturn(server); return; }
        if (!flyToward(targetPoint, 0.55)) beginReturn(server);
    }

    private PerchSearchStatus seekPerch(ServerLevel server) {
        // The search costs three scan units; DEFERRED is returned with nothing changed when it
        // cannot run.
        if (perchSearchDelay > 0 || !BirdScanBudget.tryAcquire(server, this, 3))
            return PerchSearchStatus.DEFERRED;
        // The next search waits 35 to 59 steps for a bird without a perch and 100 to 179 steps for
        // a perched one.
        perchSearchDelay = perch == null ? 35 + f_19796_.m_188503_(25) : 100 + f_19796_.m_188503_(80);
        // shoreWater is refreshed when missing, more than 14 blocks away or no longer open water.
        if (shoreWater == null || m_20183_().m_123331_(shoreWater) > 196.0
                || !KingfisherHabitat.isOpenWater(m_9236_(), shoreWater))
            shoreWater = KingfisherHabitat.findWater(m_9236_(), m_20183_());
        List<PerchCandidate> candidates = new ArrayList<>(8);
        BlockPos center = m_20183_(); BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        double phase = m_19879_() * 2.399963 + f_19796_.m_188500_() * 0.4;
        int[] searchRadii = { 3, 8, 15, 23 };
        // A perched bird within 24 blocks of its loaded home, with no separation cooldown, only
        // considers supports within 24 blocks of home.
        boolean stayInTerritory = perch != null && home != null && loaded(home) && separationDelay == 0
                && horizontalDistanceSqr(m_20182_(), Vec3.m_82512_(home)) <= HOME_RADIUS_SQR;
        // Attempts 0 to 31 are four rings of eight directions at radii 3, 8, 15 and 23, so attempt
        // 17 is radius 15, direction 1; the other 48 use random radii from 6 to 24 at spiralling
        // angles.
        for (int attempt = 0; attempt < 80; attempt++) {
            double radius = attempt < 32 ? searchRadii[attempt / 8] : 6.0 + f_19796_.m_188500_() * 18.0;
            double angle = attempt < 32 ? phase + (attempt % 8) * Math.PI / 4.0 : phase + attempt * 2.399963;
            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
            // Each column is scanned from 5 above to 6 below the bird, and only the first support
            // that passes the checks is scored.
            for (int dy = 5; dy >= -6; dy--) {
                cursor.m_122178_(x, center.m_123342_() + dy, z);
                if (!validPerch(cursor) || failedPerches.getOrDefault(cursor, 0) > f_19797_) continue;
                Vec3 point = perchPoint(cursor);
                if (!availablePerch(point) || !loadedLine(point)) continue;
                if (stayInTerritory && horizontalDistanceSqr(point, Vec3.m_82512_(home)) > HOME_RADIUS_SQR) continue;
                BlockState support = m_9236_().m_8055_(cursor);
                // A natural perch with a water view, 4 blocks away (16 squared) and 6 blocks from
                // shoreWater, scores 20 + 35 - 0.56 + 9 = 63.44 before the home, movement and
                // neighbour terms.
                double score = isNaturalPerch(support) ? 20.0 : 0.0;
                score += hasWaterView(point) ? 35.0 : -12.0;
                score -= m_20182_().m_82557_(point) * 0.035;
                if (shoreWater != null) score += 12.0 - Math.sqrt(cursor.m_123331_(shoreWater)) * 0.5;
                if (home != null) score -= Math.min(12.0, cursor.m_123331_(home) * 0.008);
                // When already perched, moves of at least 6 blocks are preferred and the current
                // perch loses 25 more.
                if (perch != null) {
                    double moved = horizontalDistanceSqr(point, m_20182_());
                    score += moved >= 36.0 ? 12.0 : -18.0;
                    if (perch.equals(cursor)) score -= 25.0;
                }
                // Each live neighbour lowers the score by 12 minus its distance, so one 3 blocks
                // away costs 9 and one beyond 12 blocks costs nothing.
                for (KingfisherEntity neighbor : nearbyKingfishers) if (neighbor.m_6084_() && !neighbor.m_213877_())
                    score -= Math.max(0.0, 12.0 - Math.sqrt(horizontalDistanceSqr(point, neighbor.m_20182_())));
                // Keep the eight best-scoring distinct supports.
                BlockPos candidateSupport = cursor.m_7949_();
                if (candidates.stream().noneMatch(existing -> existing.support().equals(candidateSupport))) {
                    candidates.add(new PerchCandidate(candidateSupport, score));
                    candidates.sort(Comparator.comparingDouble(PerchCandidate::score).reversed());
                    if (candidates.size() > 8) candidates.remove(8);
                }
                break;
            }
        }
        // Candidates are tried best first; the first that planLanding accepts wins, and the
        // activity becomes TRAVEL, or RETURN while a fish is held.
        for (PerchCandidate candidate : candidates) {
            if (!planLanding(candidate.support())) continue;
            setActivity(getHeldFish().m_41619_() ? Activity.TRAVEL : Activity.RETURN);
            return PerchSearchStatus.FOUND;
        }
        return PerchSearchStatus.NO_VALID_PERCH;
    }

    /**
     * Tests the view from eye height above the given feet position toward shoreWater, which must
     * still be open water.
     */
    private boolean hasWaterView(Vec3 feet) {
        return shoreWater != null && KingfisherHabitat.isOpenWater(m_9236_(), shoreWater)
                && KingfisherHabitat.hasWaterView(m_9236_(), feet.m_82520_(0.0, m_20192_(), 0.0), shoreWater, this);
    }

    private void refreshPerchHabitat(ServerLevel server) {
        if (perch == null) return;
        Vec3 point = perchPoint(perch);
        watersidePerch = hasWaterView(point);
        // Without a view of the current water, a water block near the perch is searched for and
        // adopted if the perch can see it.
        if (!watersidePerch && BirdScanBudget.tryAcquire(server, this, 2)) {
            BlockPos water = KingfisherHabitat.findWater(m_9236_(), perch.m_7494_());
            if (water != null && KingfisherHabitat.hasWaterView(m_9236_(), point.m_82520_(0.0, m_20192_(), 0.0), water, this)) {
                shoreWater = water;
                watersidePerch = true;
            }
        }
        // A waterside, unclaimed perch becomes home when there is no home or the home is more than
        // 24 blocks away horizontally.
        if (watersidePerch && availablePerch(point)
                && (home == null || horizontalDistanceSqr(point, Vec3.m_82512_(home)) > HOME_RADIUS_SQR))
            home = perch.m_7949_();
    }

    private boolean availablePerch(Vec3 point) {
        // Points within 8 blocks of an avoided territory are refused.
        if (territoryAvoid != null && horizontalDistanceSqr(point, territoryAvoid) < HOME_SPACING_SQR) return false;
        for (KingfisherEntity bird : nearbyKingfishers) {
            if (!bird.m_6084_() || bird.m_213877_() || bird.m_9236_() != m_9236_()) continue;
            // Any perched neighbour refuses points within 5 blocks of its position.
            if (bird.perch != null && point.m_82557_(bird.m_20182_()) < PERCH_SPACING_SQR) return false;
            // Landing targets, homes and active meal perches of other birds only count when their
            // UUID sorts lower, so in these three rules two birds cannot both give way to each
            // other.
            if (bird.landingPerch != null && bird.loaded(bird.landingPerch) && bird.m_20148_().compareTo(m_20148_()) < 0
                    && point.m_82557_(bird.perchPoint(bird.landingPerch)) < PERCH_SPACING_SQR) return false;
            if (bird.home != null && bird.m_20148_().compareTo(m_20148_()) < 0
                    && horizontalDistanceSqr(point, Vec3.m_82512_(bird.home)) < HOME_SPACING_SQR) return false;
            if (bird.mealPerch != null && (!bird.getHeldFish().m_41619_() || bird.fishingArc != null)
                    && bird.m_20148_().compareTo(m_20148_()) < 0
                    && horizontalDistanceSqr(point, Vec3.m_82512_(bird.mealPerch)) < PERCH_SPACING_SQR) return false;
        }
        return true;
    }

    /**
     * Squared distance on the x-z plane only; height differences are ignored.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double x = a.f_82479_ - b.f_82479_;
        double z = a.f_82481_ - b.f_82481_;
        return x * x + z * z;
    }

    /**
     * Natural perches score higher in seekPerch and skip the sturdy-top requirement in validPerch.
     */
    private static boolean isNaturalPerch(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13039_) || state.m_60713_(Blocks.f_50130_)
                || state.m_60713_(Blocks.f_50571_);
    }

    private boolean validPerch(BlockPos support) {
        // The support and the block two above it must be loaded.
        if (!loaded(support) || !loaded(support.m_6630_(2))) return false;
        BlockState state = m_9236_().m_8055_(support);
        // The support must hold no fluid and must not be one of four excluded block types.
        if (!m_9236_().m_6425_(support).m_76178_()
                || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50683_)
                || state.m_60713_(Blocks.f_50684_)
                || state.m_60713_(Blocks.f_50128_)) return false;
        Vec3 point = perchPoint(support);
        // Other than natural perches, the support needs a sturdy top or a shape that actually holds the bird's feet.
        if (!isNaturalPerch(state) && !state.m_60783_(m_9236_(), support, Direction.UP)
                && (state.m_60812_(m_9236_(), support).m_83281_() || m_9236_()
                .m_45756_(this, m_20191_().m_82383_(point.m_82546_(m_20182_())).m_82386_(0.0, -0.02, 0.0)))) return false;
        // The block at the perch point must not be one of five excluded types, must hold no fluid,
        // and must leave room for the bird's box moved to the perch point.
        BlockPos feet = BlockPos.m_274446_(point);
        BlockState feetState = m_9236_().m_8055_(feet);
        return !feetState.m_60713_(Blocks.f_50083_)
                && !feetState.m_60713_(Blocks.f_50084_)
                && !feetState.m_60713_(Blocks.f_152499_)
                && !feetState.m_60713_(Blocks.f_50685_)
                && !feetState.m_60713_(Blocks.f_50070_)
                && m_9236_().m_6425_(feet).m_76178_()
                && m_9236_().m_45756_(this, m_20191_().m_82383_(point.m_82546_(m_20182_())));
    }

    private Vec3 perchPoint(BlockPos support) {
        BlockState state = m_9236_().m_8055_(support);
        VoxelShape shape = state.m_60812_(m_9236_(), support);
        // With pass-through leaves the bird sits slightly inside the foliage instead of on a full block.
        double top = state.m_204336_(BlockTags.f_13035_) && BirdConfigManager.birdsPassThroughLeaves()
                ? 0.75 : shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y);
        // The point sits 0.005 above the top; a support at y 64 with a shape top of 0.5 gives
        // 64.505, and an empty shape counts as a full block, giving 65.005.
        return new Vec3(support.m_123341_() + 0.5, support.m_123342_() + top + 0.005, support.m_123343_() + 0.5);
    }

    private void detectThreat(ServerLevel server) {
        LivingEntity danger = null; double bestDistance = Double.MAX_VALUE;
        // Scans 24 blocks sideways and 9 vertically for live players, kingfishers and entities
        // carrying the predator or disturbance tag.
        List<LivingEntity> neighbors = server.m_6443_(LivingEntity.class, m_20191_().m_82377_(24.0, 9.0, 24.0),
                other -> other != this && other.m_6084_()
                        && (other instanceof Player || other instanceof KingfisherEntity
                        || other.m_6095_().m_204039_(BirdTags.KINGFISHER_PREDATORS)
                        || other.m_6095_().m_204039_(BirdTags.KINGFISHER_DISTURBANCE)));
        // This cached list is what the spacing and witness checks read until the next scan.
        nearbyKingfishers = neighbors.stream().filter(KingfisherEntity.class::isInstance)
                .map(KingfisherEntity.class::cast).toList();
        // A visible disturbance-tagged entity within 8 blocks sets nearbyGull, which widens the
        // distance tolerated for players.
        nearbyGull = neighbors.stream().anyMatch(entity -> m_20280_(entity) < HOME_SPACING_SQR
                && entity.m_6095_().m_204039_(BirdTags.KINGFISHER_DISTURBANCE) && canSeePoint(entity.m_146892_()));
        for (LivingEntity entity : neighbors) {
            double distance = m_20280_(entity);
            if (entity instanceof Player player) {
                // Players passing m_5833_, and the observer of an active preview, are ignored.
                if (player.m_5833_() || (isFishingPreviewActive()
                        && player.m_20148_().equals(fishingPreviewObserver))
                        || (isDefecationPreviewActive()
                        && player.m_20148_().equals(defecationPreviewObserver))) continue;
                int familiar = trustLevel(player.m_20148_());
                // Tolerance starts at 6 blocks and drops 0.62 per trust level down to 1.1; trust 3
                // gives 4.14, m_6144_ cuts that to 60 percent (2.484), and m_20142_ or fast
                // movement adds 3.
                double tolerance = Math.max(1.1, 6.0 - familiar * 0.62); // Trust lowers but never removes danger.
                if (player.m_6144_()) tolerance *= 0.60;
                if (player.m_20142_() || player.m_20184_().m_165925_() > 0.06) tolerance += 3.0;
                if (nearbyGull) tolerance += 1.5;
                // The nearest visible player inside its tolerance, or predator within 12 blocks,
                // becomes the danger.
                if (distance < tolerance * tolerance && distance < bestDistance && canSeePoint(player.m_146892_())) {
                    danger = player; bestDistance = distance;
                }
            } else if (entity.m_6095_().m_204039_(BirdTags.KINGFISHER_PREDATORS) && distance < 144.0 && distance < bestDistance && canSeePoint(entity.m_146892_())) {
                danger = entity; bestDistance = distance;
            }
        }
        // No reaction while m_20072_ holds or during EMERGE, and a flight already under way is not
        // restarted within its first 25 steps.
        if (danger != null && !m_20072_() && getActivity() != Activity.EMERGE
                && (getActivity() != Activity.FLEE || stateTicks > 25)) {
            // A player with m_20142_ false, moving slower than about 0.16 per step and more than 3
            // blocks away counts as approaching slowly.
            boolean approachingSlowly = danger instanceof Player player
                    && !player.m_20142_() && player.m_20184_().m_165925_() < 0.025
                    && bestDistance > 3.0 * 3.0;
            // Avoid choosing a new fly-away destination every scan while a curious player merely approaches.
            if (approachingSlowly && getActivity() == Activity.ALERT) return;
            // A perched, observing bird answers a slow approach with a 100-step alert instead of
            // flying; every other case flees at once.
            if (approachingSlowly && getActivity() == Activity.OBSERVE && perch != null && alertTicks == 0) {
                alertSource = danger.m_20182_(); territorialAlert = false; alertTicks = 100;
                m_20256_(Vec3.f_82478_); setActivity(Activity.ALERT);
            } else startFlee(danger.m_20182_());
        } else if (danger == null && getActivity() == Activity.OBSERVE && perch != null && !m_9236_().m_46462_()
                && separationDelay == 0 && alertTicks == 0) {
            // With no danger, a perched bird in daylight looks for a resident with a lower UUID
            // perched within 5 blocks, or holding a home within 8 blocks of its own, and picks the
            // lowest UUID.
            KingfisherEntity resident = nearbyKingfishers.stream()
                    .filter(bird -> bird.m_20148_().compareTo(m_20148_()) < 0
                            && ((bird.perch != null && m_20280_(bird) < PERCH_SPACING_SQR)
                            || (bird.home != null && home != null && home.m_123331_(bird.home) < HOME_SPACING_SQR)))
                    .min(Comparator.comparing(Entity::m_20148_)).orElse(null);
            if (resident != null) {
                // The bird gives up its home, avoids the resident's home (or position) for 600
                // steps and raises a 40-step territorial alert that ends in a new perch search.
                territoryAvoid = resident.home == null ? resident.m_20182_() : Vec3.m_82512_(resident.home);
                separationDelay = 600; home = null; alertSource = resident.m_20182_(); territorialAlert = true;
                alertTicks = 40; m_20256_(Vec3.f_82478_); setActivity(Activity.ALERT);
            }
        }
    }

    private void startFlee(Vec3 source) {
        clearFishingPreview();
        alertTicks = 100;
        clearFishingRoute(); clearTravelPlan(); offeredFood = null; perch = null; landingPerch = null;
        // The flight goes 8 blocks horizontally away from the source and 1.8 up; with the source
        // within 0.1 block horizontally, a direction from the entity id is used.
        Vec3 away = m_20182_().m_82546_(source).m_82542_(1.0, 0.0, 1.0);
        if (away.m_82556_() < 0.01) away = new Vec3(Math.cos(m_19879_()), 0.0, Math.sin(m_19879_()));
        away = away.m_82541_().m_82490_(8.0);
        targetPoint = m_20182_().m_82549_(away).m_82520_(0.0, 1.8, 0.0);
        setActivity(Activity.FLEE); perchSearchDelay = Math.min(perchSearchDelay, 30);
    }

    /**
     * Maps the activity to a flight mode and reports success only for MOVING or ARRIVED.
     */
    private boolean flyToward(Vec3 target, double speed) {
        KingfisherFlightMotor.Mode mode = switch (getActivity()) { case HOVER -> KingfisherFlightMotor.Mode.HOVER;
            case DIVE -> KingfisherFlightMotor.Mode.DIVE; case SKIM -> KingfisherFlightMotor.Mode.SKIM;
            case EMERGE -> KingfisherFlightMotor.Mode.EMERGE; case FLEE -> KingfisherFlightMotor.Mode.ESCAPE;
            default -> KingfisherFlightMotor.Mode.TRANSIT; };
        KingfisherFlightMotor.Result result = moveFlight(target, speed, mode);
        return result == KingfisherFlightMotor.Result.MOVING || result == KingfisherFlightMotor.Result.ARRIVED;
    }

    private KingfisherFlightMotor.Result moveFlight(Vec3 target, double speed, KingfisherFlightMotor.Mode mode) {
        KingfisherFlightMotor.Result result = flightMotor.flyTo(target, speed, mode);
        faceTravel(m_20184_());
        return result;
    }

    private void faceTravel(Vec3 movement) {
        // Yaw only changes when horizontal speed exceeds 0.005 per step, by at most 40 per call,
        // and body and head yaw follow it.
        if (movement.m_165925_() > 2.5e-5) {
            float yaw = (float) (Mth.m_14136_(movement.f_82481_, movement.f_82479_) * 57.2957763671875) - 90F;
            m_146922_(m_146908_() + Mth.m_14036_(Mth.m_14177_(yaw - m_146908_()), -40F, 40F));
            f_20883_ = m_146908_(); f_20885_ = m_146908_();
        }
        // Pitch compares vertical motion with horizontal speed floored at 0.06, so a straight
        // climb or drop still gives a finite angle; it is clamped to -55..65 and rounded to half
        // steps, so 12.3 becomes 12.5.
        float pitch = (float) (Mth.m_14136_(-movement.f_82480_, Math.max(0.06, movement.m_165924_())) * 57.2957763671875);
        f_19804_.m_135381_(FLIGHT_PITCH, Math.round(Mth.m_14036_(pitch, -55F, 65F) * 2F) * 0.5F);
    }

    /**
     * A position counts as loaded when it is in height range and its chunk, from the block
     * coordinates shifted right by 4, is present; a ServerLevel asks its chunk source, any other
     * level asks m_7232_.
     */
    private boolean loaded(BlockPos pos) {
        return !m_9236_().m_151570_(pos) && (m_9236_() instanceof ServerLevel server
                ? server.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null
                : m_9236_().m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }

    /**
     * Rejects non-finite targets and targets over 32 blocks away, then needs every chunk in the
     * rectangle spanned by the bird's block and the target to be loaded.
     */
    private boolean loadedLine(Vec3 target) {
        if (!Double.isFinite(target.f_82479_) || !Double.isFinite(target.f_82480_) || !Double.isFinite(target.f_82481_)
                || m_20182_().m_82557_(target) > 32.0 * 32.0) return false;
        BlockPos a = m_20183_(), b = BlockPos.m_274446_(target);
        for (int x = Math.min(a.m_123341_(), b.m_123341_()) >> 4; x <= Math.max(a.m_123341_(), b.m_123341_()) >> 4; x++)
            for (int z = Math.min(a.m_123343_(), b.m_123343_()) >> 4; z <= Math.max(a.m_123343_(), b.m_123343_()) >> 4; z++)
                if (!loaded(new BlockPos(x << 4, b.m_123342_(), z << 4))) return false;
        return true;
    }

    /**
     * A ray from the eyes to the target that ignores fluids and counts any collider block as
     * blocking.
     */
    private boolean clearLine(Vec3 target) {
        return m_9236_().m_45547_(new ClipContext(m_146892_(), target, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    private boolean canSeePoint(Vec3 point) { return loadedLine(point) && clearLine(point); }

    private void setActivity(Activity activity) {
        // Setting the same activity again is a no-op, so stateTicks and the current plans carry
        // on.
        if (getActivity() == activity) return;
        // Any switch other than to DEFECATE ends a defecation preview.
        if (activity != Activity.DEFECATE) {
            defecationPreview = false;
            defecationPreviewObserver = null;
        }
        f_19804_.m_135381_(ACTIVITY, activity.ordinal());
        // Every real change restarts stateTicks and the flight motor.
        stateTicks = 0; flightMotor.reset();
        if (activity != Activity.HOVER) { f_19804_.m_135381_(HOVER_MODE, 0); hoverAnchor = null; hoverHoldTicks = 0; }
        if (activity != Activity.ALERT) { alertSource = null; territorialAlert = false; }
        // The fishing route survives only among the fishing activities, so switching to TRAVEL or
        // RETURN clears it; routines store new plans after this call.
        if (activity != Activity.DIVE && activity != Activity.SKIM && activity != Activity.HOVER
                && activity != Activity.FISH_APPROACH && activity != Activity.FISH_CRUISE) clearFishingRoute();
        if (activity != Activity.EMERGE) { waterExitPoint = null; waterWaypoint = null; waterExitTicks = 0; dryExitTicks = 0; }
        // Non-flying activities reset the synced pitch to level.
        if (!shouldPlayFlyAnimation()) f_19804_.m_135381_(FLIGHT_PITCH, 0F);
    }

    @Override public void m_7023_(Vec3 input) {
        // While m_20159_ holds the bird does not move on its own.
        if (m_20159_()) {
            m_20256_(Vec3.f_82478_);
            return;
        }
        // With flight locked and m_20072_ false, the inherited movement runs with no input and
        // m_20242_(false).
        if (BirdFlightLock.isFlightDisabled(this) && !m_20072_()) {
            m_20242_(false);
            super.m_7023_(Vec3.f_82478_);
        } else if (shouldPlayFlyAnimation()) {
            // Flying activities move by the velocity the routines set, and only while m_21515_
            // holds.
            m_20242_(true);
            if (m_21515_()) m_6478_(MoverType.SELF, m_20184_());
            m_267651_(false);
            m_183634_();
        } else if (f_19804_.m_135370_(PERCHED)) {
            // A perched bird is held in place with m_20242_(true) and zero velocity.
            m_20242_(true);
            m_20256_(Vec3.f_82478_);
        } else {
            m_20242_(false);
            super.m_7023_(Vec3.f_82478_);
        }
    }

    @Override public boolean m_6469_(DamageSource source, float damage) {
        boolean hurt = super.m_6469_(source, damage);
        if (hurt && !m_9236_().f_46443_ && m_6084_()) {
            // Damage from a player erases that player's trust and witness count.
            if (source.m_7639_() instanceof Player player) { trust.remove(player.m_20148_()); witnessedFeedings.remove(player.m_20148_()); }
            // The flight heads away from the source position, or from a point 1 block along x when
            // the source has none.
            startFlee(source.m_7270_() == null ? m_20182_().m_82520_(1.0, 0.0, 0.0) : source.m_7270_());
        }
        return hurt;
    }

    /**
     * Adds to a player's level, capped at 8; re-inserting moves the player to the newest slot, and
     * at 16 players the oldest is evicted first.
     */
    private void addTrust(UUID player, int amount) {
        int level = Math.min(MAX_TRUST, trustLevel(player) + amount);
        trust.remove(player);
        if (trust.size() >= MAX_TRUSTED_PLAYERS) trust.remove(trust.keySet().iterator().next());
        trust.put(player, level);
    }

    /**
     * Each witnessed feeding starts a 200-step pause; the third from the same player turns into
     * one trust level and resets the count, so stored counts stay at 1 or 2.
     */
    private void witnessFeeding(UUID player) {
        witnessDelay = 200;
        int observations = witnessedFeedings.getOrDefault(player, 0) + 1;
        witnessedFeedings.remove(player);
        if (observations >= 3) addTrust(player, 1);
        else {
            if (witnessedFeedings.size() >= MAX_TRUSTED_PLAYERS)
                witnessedFeedings.remove(witnessedFeedings.keySet().iterator().next());
            witnessedFeedings.put(player, observations);
        }
    }

    public int trustLevel(UUID player) { return trust.getOrDefault(player, 0); }

    /**
     * Opens a 600-step window in which the bird hunts at once and ignores the observer as a
     * threat; refused while fishing, eating, shaking, defecating or hovering, while holding a
     * fish, or when m_21525_, m_20159_, the flight lock, m_46462_ or f_20916_ rule it out.
     */
    public boolean requestFishingPreview(@Nullable UUID observer) {
        if (!(m_9236_() instanceof ServerLevel server) || !m_6084_() || m_21525_() || m_20159_()
                || BirdFlightLock.isFlightDisabled(this) || m_9236_().m_46462_() || f_20916_ > 0
                || !getHeldFish().m_41619_() || isFishingPreviewActive()) return false;
        return switch (getActivity()) {
            case EAT, HOVER, SHAKE, DEFECATE, DIVE, FISH_APPROACH, FISH_CRUISE, SKIM -> false;
            default -> {
                fishingPreviewObserver = observer;
                fishingPreviewUntil = m_9236_().m_46467_() + 600L;
                fishingPreviewPending = true;
                huntDelay = 0;
                offeredFood = null;
                alertTicks = 0;
                // A bird in m_20072_ climbs out first, one already on its perch observes, and any
                // other heads back to a perch before the hunt.
                if (m_20072_()) beginEmerge();
                else if (perch != null && validPerch(perch) && m_20182_().m_82557_(perchPoint(perch)) <= 0.04) {
                    setActivity(Activity.OBSERVE);
                    m_20256_(Vec3.f_82478_);
                } else beginReturn(server);
                yield true;
            }
        };
    }

    /**
     * Active while the level time is before fishingPreviewUntil; clearFishingPreview ends it by
     * setting that to 0.
     */
    private boolean isFishingPreviewActive() {
        return m_9236_().m_46467_() < fishingPreviewUntil;
    }

    /**
     * Starts defecation through tryStartDefecation and, on success, ends any fishing preview and
     * marks this as a preview whose observer threat scans ignore until the activity changes.
     */
    public boolean requestDefecationPreview(@Nullable UUID observer) {
        if (!(m_9236_() instanceof ServerLevel) || m_21525_() || m_5803_()
                || BirdFlightLock.isFlightDisabled(this) || f_20916_ > 0
                || !tryStartDefecation()) return false;
        clearFishingPreview();
        defecationPreview = true;
        defecationPreviewObserver = observer;
        return true;
    }

    public boolean isDefecationPreviewActive() {
        return defecationPreview && getActivity() == Activity.DEFECATE;
    }

    private void clearFishingPreview() {
        fishingPreviewObserver = null;
        fishingPreviewUntil = 0L;
        fishingPreviewPending = false;
    }

    /**
     * Shared by the food scan and the pickup, so an item that stops matching is dropped
     * mid-approach.
     */
    public static boolean isTrustFood(ItemStack stack) {
        return BirdFoodSafety.matchesClean(BirdTags.KINGFISHER_FOODS, stack);
    }

    /**
     * No ambient call during a guide preview, sleep, eating, diving or emergence, while m_20072_
     * holds, or with a fish in the beak.
     */
    @Override protected @Nullable SoundEvent m_7515_() {
        return guidePreview == null && !m_5803_() && !isEating() && !isDiving()
                && getActivity() != Activity.EMERGE && !m_20072_() && getHeldFish().m_41619_()
                ? GuaniaoSoundEvents.KINGFISHER_AMBIENT.get() : null;
    }

    /**
     * The flock limiter scales a base of 240, and the result is never below 26.
     */
    @Override public int m_8100_() {
        return Math.max(26, BirdFlockSoundLimiter.scaledAmbientInterval(this, 240));
    }

    @Override public void m_8032_() {
        if (!(m_9236_() instanceof ServerLevel server) || !m_6084_() || m_20067_()) return;
        SoundEvent sound = m_7515_();
        float volume = BirdSoundVolume.apply(this, 0.55F);
        long now = server.m_46467_();
        // A call is skipped when m_7515_ gives none, the volume is zero, the bird's own interval
        // has not passed, or the flock limiter refuses.
        if (sound == null || volume <= 0F || now < nextAllowedCallTick
                || !BirdFlockSoundLimiter.allowAmbient(this)) return;
        // nextAllowedCallTick spaces this bird's own calls by the current interval.
        nextAllowedCallTick = now + m_8100_();
        m_5496_(sound, volume, 1F);
    }

    /**
     * No item counts for m_6898_, interaction passes through, and no offspring are made.
     */
    @Override public boolean m_6898_(ItemStack stack) { return false; }
    @Override public InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    @Override public @Nullable AgeableMob m_142606_(ServerLevel level, AgeableMob partner) { return null; }
    /**
     * Any stored trust keeps m_8023_ true, on top of the inherited check.
     */
    @Override public boolean m_8023_() { return super.m_8023_() || !trust.isEmpty(); }
    /**
     * Only a bird with no trust qualifies, and only beyond 256 blocks, compared squared.
     */
    @Override public boolean m_6785_(double distance) { return trust.isEmpty() && distance > 256.0 * 256.0; }
    @Override public boolean m_6783_(double distance) {
        return BirdVisibility.shouldRender(distance, Entity.m_20150_());
    }
    @Override protected void m_7840_(double distance, boolean grounded, BlockState state, BlockPos pos) { }

    public Activity getActivity() {
        // The synced ordinal is clamped before the lookup, so an out-of-range value reads as
        // OBSERVE or FISH_CRUISE.
        return ACTIVITIES[Mth.m_14045_(f_19804_.m_135370_(ACTIVITY), 0, ACTIVITIES.length - 1)];
    }

    public ItemStack getHeldFish() { return f_19804_.m_135370_(HELD_FISH); }

    public boolean isEating() {
        // A preview name overrides the real activity in these checks; while any preview is set,
        // only its own names count.
        return "eat".equals(guidePreview) || guidePreview == null && getActivity() == Activity.EAT;
    }

    public float getEatingTicks(float partialTick) {
        if ("eat".equals(guidePreview)) {
            // In the eat preview the count loops every 70 steps and holds at 50 for the last 20;
            // 65 steps into a loop gives 50.
            return Mth.m_14036_(Math.floorMod(f_19797_ - guidePreviewStartedTick, 70) + partialTick, 0F, 50F);
        }
        // Otherwise the client counter or the server stateTicks is used, capped at 50 to match the
        // meal length.
        return isEating() ? Mth.m_14036_((m_9236_().f_46443_ ? clientEatingTicks : stateTicks) + partialTick, 0F, 50F) : 0F;
    }

    @Override public boolean m_5803_() {
        return "sleep".equals(guidePreview) || guidePreview == null && getActivity() == Activity.SLEEP;
    }
    /**
     * DIVE and SKIM, and the dive or swoop previews, all count as diving.
     */
    public boolean isDiving() {
        return "dive".equals(guidePreview) || "swoop".equals(guidePreview)
                || guidePreview == null && (getActivity() == Activity.DIVE || getActivity() == Activity.SKIM);
    }
    /**
     * A real hover only counts once the bird holds at its anchor, when HOVER_MODE is not 0.
     */
    public boolean isHovering() {
        return "hover".equals(guidePreview) || "hover_look".equals(guidePreview)
                || guidePreview == null && getActivity() == Activity.HOVER && f_19804_.m_135370_(HOVER_MODE) != 0;
    }
    public boolean isLookingWhileHovering() {
        return "hover_look".equals(guidePreview)
                || guidePreview == null && getActivity() == Activity.HOVER && f_19804_.m_135370_(HOVER_MODE) == 2;
    }
    public boolean isAlert() {
        return "alert".equals(guidePreview) || guidePreview == null && getActivity() == Activity.ALERT;
    }
    public boolean isShaking() {
        return "shake".equals(guidePreview) || guidePreview == null && getActivity() == Activity.SHAKE;
    }
    public boolean isDefecating() {
        return "defecate".equals(guidePreview)
                || guidePreview == null && getActivity() == Activity.DEFECATE;
    }
    /**
     * Release point for the server, from the current stateTicks and yaw.
     */
    public Vec3 getDroppingLaunchPosition() {
        return m_20182_().m_82549_(droppingLaunchOffset(m_146908_(), stateTicks));
    }

    private Vec3 droppingLaunchOffset(float yaw, float ticks) {
        // progress runs from 0 at step 13 to 1 at step 18; at step 15.5 it is 0.5, giving a rear
        // offset of 0.1445 and a height of 0.2845 before scaling.
        float progress = Mth.m_14036_((ticks - 13F) / 5F, 0F, 1F);
        // The scale is the render scale relative to the profile base, so a larger bird releases
        // farther out.
        double scale = getModelRenderScale() / modelScaleProfile().baseRenderScale();
        // Rear and height offsets of the release point, blended over the release frames and scaled with the model.
        double rear = Mth.m_14139_(progress, 0.126, 0.163) * scale;
        double height = Mth.m_14139_(progress, 0.311, 0.258) * scale;
        // The rear distance is applied against the direction built from the yaw, then the height
        // is added.
        return Vec3.m_82498_(0F, yaw).m_82490_(-rear).m_82520_(0.0, height, 0.0);
    }

    public Vec3 getDroppingRenderOrigin(float partialTick) {
        Vec3 position = new Vec3(Mth.m_14139_(partialTick, f_19790_, m_20185_()), Mth.m_14139_(partialTick, f_19791_, m_20186_()),
                Mth.m_14139_(partialTick, f_19792_, m_20189_()));
        // A renderer-reported offset is used only if recorded this step or the one before, and
        // only during a real DEFECATE.
        int age = f_19797_ - droppingRenderTick;
        if (guidePreview == null && getActivity() == Activity.DEFECATE && droppingRenderOffset != null
                && age >= 0 && age <= 1) return position.m_82549_(droppingRenderOffset);

        // Otherwise the offset comes from the interpolated body yaw and the step counter for this
        // side.
        float yaw = Mth.m_14189_(partialTick, f_20884_, f_20883_);
        float ticks = (m_9236_().f_46443_ ? clientDefecatingTicks : stateTicks) + partialTick;
        return position.m_82549_(droppingLaunchOffset(yaw, ticks));
    }

    public void setDroppingRenderOrigin(Vec3 origin, float partialTick) {
        // Records where the renderer placed the release point relative to the interpolated
        // position, only on the f_46443_ side, during a real DEFECATE, and when the level maps
        // this id back to this entity.
        if (!m_9236_().f_46443_ || guidePreview != null || getActivity() != Activity.DEFECATE
                || m_9236_().m_6815_(m_19879_()) != this) return;
        Vec3 position = new Vec3(Mth.m_14139_(partialTick, f_19790_, m_20185_()), Mth.m_14139_(partialTick, f_19791_, m_20186_()),
                Mth.m_14139_(partialTick, f_19792_, m_20189_()));
        Vec3 offset = origin.m_82546_(position);
        double limit = Math.max(1.0, getModelRenderScale());
        // Non-finite offsets and offsets longer than max(1, render scale) are ignored.
        if (!Double.isFinite(offset.f_82479_) || !Double.isFinite(offset.f_82480_) || !Double.isFinite(offset.f_82481_)
                || offset.m_82556_() > limit * limit) return;
        droppingRenderOffset = offset;
        droppingRenderTick = f_19797_;
    }

    public boolean shouldPlayFlyAnimation() {
        // A preview flies for fly, glide, dive, swoop, hover and hover_look; otherwise the nine
        // moving activities fly, and nothing does while m_20159_ holds.
        if (guidePreview != null)
            return guidePreview.equals("fly") || guidePreview.equals("glide") || isDiving() || isHovering();
        if (m_20159_()) return false;
        return switch (getActivity()) { case HOVER, DIVE, FISH_APPROACH, FISH_CRUISE, SKIM, EMERGE, FLEE, TRAVEL, RETURN -> true;
            default -> false; };
    }

    public float getFlightPitch() {
        // Previews always render level.
        return guidePreview == null ? f_19804_.m_135370_(FLIGHT_PITCH) : 0F;
    }

    public float getFlightPitch(float partialTick) {
        return Mth.m_14179_(partialTick, previousFlightPitch, getFlightPitch());
    }

    public void setGuidePreviewAnimation(@Nullable String animation) {
        // A changed preview name restarts the movement animation, the preview loop start and any
        // stored dropping offset; setting the same name again changes nothing.
        if (!Objects.equals(guidePreview, animation)) {
            movementAnimationDirty = true;
            clientEatingTicks = 0;
            guidePreviewStartedTick = f_19797_;
            droppingRenderOffset = null;
        }
        guidePreview = animation;
    }

    @Override public boolean m_29443_() { return shouldPlayFlyAnimation(); }
    @Override public BirdFlightProfile birdFlightProfile() { return BirdFlightProfile.SPARROW; }
    @Override public boolean isBirdFlightActive() { return shouldPlayFlyAnimation(); }
    /**
     * Landing is reported only on the final leg, within 2 blocks of the landing point.
     */
    @Override public boolean isBirdLanding() {
        return landingPerch != null && landingPoint != null && approachPoint == null
                && m_20182_().m_82557_(landingPoint) < 4.0;
    }
    @Override public boolean isBirdEscaping() {
        return getActivity() == Activity.FLEE || getActivity() == Activity.EMERGE;
    }
    @Override public boolean isBirdSleeping() { return m_5803_(); }
    /**
     * A loud sound only matters while asleep and on the server, where it sends the bird flying
     * away from the sound.
     */
    @Override public void wakeFromLoudSound(Vec3 soundPosition) {
        if (!m_9236_().f_46443_ && m_5803_()) startFlee(soundPosition);
    }

    @Override public BirdModelScaleProfile modelScaleProfile() { return BirdModelScaleProfile.KINGFISHER; }
    @Override public float getIndividualModelScale() { return f_19804_.m_135370_(SCALE); }
    /**
     * Values pass through BirdModelScale.sanitize for this profile before they are synced.
     */
    @Override public void setIndividualModelScale(float scale) {
        f_19804_.m_135381_(SCALE, BirdModelScale.sanitize(scale, modelScaleProfile()));
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag entries = new ListTag(); trust.forEach((uuid, value) -> {
            CompoundTag entry = new CompoundTag(); entry.m_128362_("Player", uuid); entry.m_128405_("Level", value); entries.add(entry);
        });
        tag.m_128365_("KingfisherTrust", entries);
        ListTag witnesses = new ListTag();
        witnessedFeedings.forEach((uuid, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", uuid);
            entry.m_128405_("Observations", value);
            witnesses.add(entry);
        });
        tag.m_128365_("KingfisherWitnesses", witnesses);
        tag.m_128405_("KingfisherWitnessDelay", witnessDelay);
        if (home != null) tag.m_128356_("KingfisherHome", home.m_121878_());
        // The meal perch is only saved while a fish is held.
        if (mealPerch != null && !getHeldFish().m_41619_()) tag.m_128356_("KingfisherMealPerch", mealPerch.m_121878_());
        if (perch != null) tag.m_128356_("KingfisherPerch", perch.m_121878_());
        tag.m_128379_("KingfisherWatersidePerch", watersidePerch);
        if (shoreWater != null) tag.m_128356_("KingfisherWater", shoreWater.m_121878_());
        if (!getHeldFish().m_41619_()) tag.m_128365_("KingfisherMeal", getHeldFish().m_41739_(new CompoundTag()));
        tag.m_128405_("KingfisherHuntDelay", huntDelay); tag.m_128405_("KingfisherFeedDelay", feedDelay);
        tag.m_128379_("KingfisherWaterShakePending", waterShakePending);
        tag.m_128405_("KingfisherHoverLookDelay", hoverLookDelay);
        // A bird mid-defecation saves its step and release flag so the routine resumes where it
        // stopped.
        if (getActivity() == Activity.DEFECATE) {
            tag.m_128405_("KingfisherDefecationTicks", stateTicks);
            tag.m_128379_("KingfisherDroppingReleased", droppingReleased);
        }
        BirdModelScale.save(tag, getIndividualModelScale(), modelScaleProfile());
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Previews are always cleared on load.
        clearFishingPreview();
        defecationPreview = false;
        defecationPreviewObserver = null;
        trust.clear();
        witnessedFeedings.clear();
        ListTag entries = tag.m_128437_("KingfisherTrust", 10);
        // At most 16 entries are read; levels are clamped to 0..8, and zero levels or entries
        // without a player id are skipped.
        for (int i = 0; i < Math.min(entries.size(), MAX_TRUSTED_PLAYERS); i++) {
            CompoundTag entry = entries.m_128728_(i); int value = Mth.m_14045_(entry.m_128451_("Level"), 0, MAX_TRUST);
            if (entry.m_128403_("Player") && value > 0) trust.put(entry.m_128342_("Player"), value);
        }
        ListTag witnesses = tag.m_128437_("KingfisherWitnesses", 10);
        for (int i = 0; i < Math.min(witnesses.size(), MAX_TRUSTED_PLAYERS); i++) {
            CompoundTag entry = witnesses.m_128728_(i);
            // Witness counts clamp to 0..2, matching witnessFeeding, which turns a third sighting
            // into trust.
            int value = Mth.m_14045_(entry.m_128451_("Observations"), 0, 2);
            if (entry.m_128403_("Player") && value > 0) witnessedFeedings.put(entry.m_128342_("Player"), value);
        }
        // The witness pause is clamped to its 200-step maximum.
        witnessDelay = Mth.m_14045_(tag.m_128451_("KingfisherWitnessDelay"), 0, 200);
        home = tag.m_128425_("KingfisherHome", 4) ? BlockPos.m_122022_(tag.m_128454_("KingfisherHome")) : null;
        perch = tag.m_128425_("KingfisherPerch", 4) ? BlockPos.m_122022_(tag.m_128454_("KingfisherPerch")) : null;
        // Without the flag, any saved perch counts as waterside.
        watersidePerch = tag.m_128441_("KingfisherWatersidePerch") ? tag.m_128471_("KingfisherWatersidePerch") : perch != null;
        shoreWater = tag.m_128425_("KingfisherWater", 4) ? BlockPos.m_122022_(tag.m_128454_("KingfisherWater")) : null;
        ItemStack meal = tag.m_128425_("KingfisherMeal", 10) ? ItemStack.m_41712_(tag.m_128469_("KingfisherMeal")) : ItemStack.f_41583_;
        // A saved meal is cut to one item.
        if (!meal.m_41619_()) meal.m_41764_(1);
        f_19804_.m_135381_(HELD_FISH, meal);
        mealPerch = tag.m_128425_("KingfisherMealPerch", 4) ? BlockPos.m_122022_(tag.m_128454_("KingfisherMealPerch")) : null;
        // Timers are clamped: hunt delay to 1500, feed delay to 200 and hover-look delay to 1600,
        // the largest values the code sets.
        huntDelay = Mth.m_14045_(tag.m_128451_("KingfisherHuntDelay"), 0, 1500);
        feedDelay = Mth.m_14045_(tag.m_128451_("KingfisherFeedDelay"), 0, 200);
        waterShakePending = tag.m_128471_("KingfisherWaterShakePending");
        if (tag.m_128425_("KingfisherHoverLookDelay", 3))
            hoverLookDelay = Mth.m_14045_(tag.m_128451_("KingfisherHoverLookDelay"), 0, 1600);
        setIndividualModelScale(BirdModelScale.load(tag, modelScaleProfile()));
        // Routes, failure memories, food targets and cached neighbours are reset, so the bird
        // replans from the saved perch and home.
        clearFishingRoute(); clearTravelPlan();
        failedPerches.clear();
        failedWaterExits.clear();
        waterExitPoint = null; waterWaypoint = null; waterExitSearchDelay = 0; waterExitTicks = 0; dryExitTicks = 0;
        offeredFood = null; landingPerch = null; targetPoint = null; territoryAvoid = null; separationDelay = 0; nearbyKingfishers = List.of();
        clientEatingTicks = 0;
        clientDefecatingTicks = 0;
        droppingRenderOffset = null;
        droppingRenderTick = -1;
        // setActivity resets stateTicks, so the saved defecation step is applied only after
        // switching to DEFECATE.
        setActivity(perch == null ? Activity.RETURN : Activity.OBSERVE);
        if (tag.m_128425_("KingfisherDefecationTicks", 3)) {
            setActivity(Activity.DEFECATE);
            // The step is clamped to 23, where the routine ends.
            stateTicks = Mth.m_14045_(tag.m_128451_("KingfisherDefecationTicks"), 0, 23);
            droppingReleased = tag.m_128471_("KingfisherDroppingReleased");
        }
        f_19804_.m_135381_(PERCHED, perch != null);
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 3, state -> {
            // A restart flagged by a changed activity, hover mode or preview is applied once.
            if (movementAnimationDirty) {
                state.resetCurrentAnimation();
                movementAnimationDirty = false;
            }
            // Checks run in priority order, so sleeping beats diving, hovering beats plain flight,
            // and idle is the fallback.
            if (m_5803_()) return state.setAndContinue(SLEEP);
            else if (isDiving()) return state.setAndContinue(SWOOP);
            else if (isHovering()) return state.setAndContinue(isLookingWhileHovering() ? HOVER_LOOK : HOVER);
            else if (shouldPlayFlyAnimation()) return state.setAndContinue(FLY);
            else if (isShaking()) return state.setAndContinue(SHAKE);
            else if (isDefecating()) return state.setAndContinue(DEFECATE);
            else if (isAlert()) return state.setAndContinue(ALERT);
            else return state.setAndContinue(IDLE);
        }));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
}
