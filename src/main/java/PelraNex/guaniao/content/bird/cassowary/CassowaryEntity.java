/*
 * Drives a cassowary's state and senses, offering queries and setters for its goals. One synced
 * integer holds the behavior state, and the animation controller reads it to pick a looping
 * animation. A tick counter restarts on each change of state. The territory centre is fixed on the
 * first tick unless a saved one was read, and patrol targets are kept within 24 blocks of it. A
 * food target found by a budgeted scan is held in a field until it is eaten or cleared, and eating
 * sets a flag that stays up until a caller resets it.
 */
package PelraNex.guaniao.content.bird.cassowary;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdScanBudget;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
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
 * A cassowary: by day, when nothing threatens it, it forages for fallen fruit and eats it, pecks and looks about
 * and patrols its territory around where it first stood, heading back when it strays outside it.
 */
public class CassowaryEntity extends Animal implements GeoEntity {
    /**
     * The state is synced as its ordinal, and getCassowaryBehaviorState maps it back through byId,
     * which turns any out-of-range number into CALM.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_STATE = SynchedEntityData.m_135353_(CassowaryEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation EAT = RawAnimation.begin().thenLoop("animation.eat");
    private static final RawAnimation PECK = RawAnimation.begin().thenLoop("animation.peck");
    private static final RawAnimation LOOK = RawAnimation.begin().thenLoop("animation.look");
    private static final String TERRITORY_NBT_KEY = "TerritoryCenter";
    /**
     * Used squared: distances are checked against 24 * 24 = 576, so a block 25 away (625) is
     * outside.
     */
    private static final double TERRITORY_RADIUS = 24.0D;
    /**
     * Half-width of the food search box sideways; the vertical reach is a fixed 3.
     */
    private static final double FOOD_RANGE = 12.0D;
    /**
     * Also used squared: an attacker 9 blocks away (81) is a threat, but one 10 away (100) is not.
     */
    private static final double THREAT_RANGE = 10.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counted up on every m_8024_ call and reset only by a real state change, so it measures time
     * spent in the current state.
     */
    private int behaviorTicks;
    /**
     * Null until the first m_8024_ call or a read of saved data sets it; while null the territory
     * check reports inside and findPatrolPosition gives null.
     */
    @Nullable
    private BlockPos territoryCenter;
    /**
     * Kept between calls so consumeFoodTarget acts on the item found earlier; the item may have
     * changed since, which is why consumeFoodTarget checks it again.
     */
    @Nullable
    private ItemEntity foodTarget;
    /**
     * Set by consumeFoodTarget and stays true until setFoodConsumed(false) is called.
     */
    private boolean foodConsumed;

    public CassowaryEntity(EntityType<? extends CassowaryEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on Animal's attribute set and gives the two listed attributes the values 30 and 0.3.
     */
    public static AttributeSupplier.Builder createCassowaryAttributes() {
        return Animal.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts as CALM, so the controller shows IDLE until something sets another state.
        f_19804_.m_135372_(BEHAVIOR_STATE, CassowaryBehaviorState.CALM.ordinal());
    }

    @Override
    protected void m_8099_() {
        // Forage is added with 1, patrol with 2 and idle with 3.
        f_21345_.m_25352_(1, new CassowaryForageGoal(this));
        f_21345_.m_25352_(2, new CassowaryPatrolGoal(this));
        f_21345_.m_25352_(3, new CassowaryIdleGoal(this));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The first call with no centre pins the territory to the current block; a centre read
        // from saved data is kept instead.
        if (territoryCenter == null) {
            territoryCenter = m_20183_();
        }
        behaviorTicks++;
    }

    public CassowaryBehaviorState getCassowaryBehaviorState() {
        return CassowaryBehaviorState.byId(f_19804_.m_135370_(BEHAVIOR_STATE));
    }

    /** A new state starts its tick count from zero. */
    public void setCassowaryBehaviorState(CassowaryBehaviorState state) {
        // Setting the same state again keeps the count, so reasserting a state each tick does not
        // restart its timer.
        if (state != getCassowaryBehaviorState()) {
            behaviorTicks = 0;
        }
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
    }

    /** Ticks since the state last changed. */
    public int getBehaviorTicks() {
        return behaviorTicks;
    }

    public boolean isDayActivityTime() {
        return BirdActivitySchedule.DIURNAL.isActiveTime(m_9236_().m_46468_());
    }

    public boolean isOutsideTerritoryLimit() {
        // False while no centre is set; the test is a strict greater-than on squared distance, so
        // exactly 24 blocks still counts as inside.
        return territoryCenter != null && territoryCenter.m_123331_(m_20183_()) > TERRITORY_RADIUS * TERRITORY_RADIUS;
    }

    /** The mob that last hurt it is alive and close. */
    public boolean hasImmediateThreat() {
        LivingEntity attacker = m_21188_();
        // A missing or dead attacker means no threat at once, whatever its distance.
        return attacker != null && attacker.m_6084_() && m_20280_(attacker) < THREAT_RANGE * THREAT_RANGE;
    }

    public int foodScanInterval() {
        // Goes to the species config on every call rather than keeping a copy here.
        return BirdConfigManager.foodScanInterval(BirdSpecies.CASSOWARY);
    }

    /** Looks for the nearest of its foods lying on the ground and makes it the target; null when there is none. */
    @Nullable
    public ItemEntity findFoodTarget() {
        // Gives null on a level that is not a ServerLevel or when BirdScanBudget refuses, and
        // stores that null too, dropping any earlier target. Otherwise it searches the bounding
        // box grown by 12 sideways and 3 up and down, keeps live items that m_6898_ accepts, and
        // picks the one with the least squared distance.
        foodTarget = m_9236_() instanceof ServerLevel serverLevel && BirdScanBudget.tryAcquire(serverLevel, this)
                ? m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(FOOD_RANGE, 3.0D, FOOD_RANGE),
                        item -> item.m_6084_() && m_6898_(item.m_32055_()))
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null)
                : null;
        return foodTarget;
    }

    @Nullable
    public ItemEntity getFoodTarget() {
        return foodTarget;
    }

    public void clearFoodTarget() {
        foodTarget = null;
    }

    /** Eats one item of the target stack; the item entity goes when its stack is used up. */
    public void consumeFoodTarget() {
        ItemEntity target = foodTarget;
        // Stops when there is no target or the item is dead or no longer counts as food.
        if (target == null || !target.m_6084_() || !m_6898_(target.m_32055_())) {
            return;
        }
        ItemStack stack = target.m_32055_();
        // Takes one item from the stack in place: a stack of 3 becomes 2, while a stack of 1
        // becomes empty and its entity is removed.
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            target.m_146870_();
        }
        // Only a successful bite reaches this point, calling m_5634_ with 2 and raising the flag.
        m_5634_(2.0F);
        foodConsumed = true;
    }

    public boolean isFoodConsumed() {
        return foodConsumed;
    }

    public void setFoodConsumed(boolean consumed) {
        foodConsumed = consumed;
    }

    public int randomBetween(int min, int max) {
        // Draws from the entity's own random source and passes both bounds to Mth.m_216271_
        // unchanged.
        return Mth.m_216271_(f_19796_, min, max);
    }

    /** Back toward the territory's centre when outside it, otherwise a spot within it; null when none is found. */
    @Nullable
    public Vec3 findPatrolPosition() {
        if (territoryCenter == null) {
            return null;
        }
        if (isOutsideTerritoryLimit()) {
            // Outside the limit it asks LandRandomPos for a spot toward the centre with ranges 12
            // and 4, and does not check that the result lies inside.
            return LandRandomPos.m_148492_(this, 12, 4, Vec3.m_82539_(territoryCenter));
        }
        // Inside, a random spot is taken with ranges 10 and 4. It is dropped, not retried, when it
        // lies more than 576 squared blocks from the centre, so the caller gets null.
        Vec3 target = DefaultRandomPos.m_148403_(this, 10, 4);
        return target != null && territoryCenter.m_123331_(BlockPos.m_274446_(target)) <= TERRITORY_RADIUS * TERRITORY_RADIUS
                ? target : null;
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // Food is whatever BirdFoodSafety.matchesClean accepts for the cassowary food tag; the
        // same test gates both the scan and the eating.
        return BirdFoodSafety.matchesClean(BirdTags.CASSOWARY_FOODS, stack);
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        // The partner is ignored; the child is a new entity of the registered cassowary type.
        return GuaniaoEntityTypes.CASSOWARY.get().m_20615_(level);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // No key is written while the centre is unset, so a loaded entity without it takes its
        // current block on its first tick.
        if (territoryCenter != null) {
            tag.m_128356_(TERRITORY_NBT_KEY, territoryCenter.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads the centre only when the key exists and leaves it null otherwise.
        if (tag.m_128441_(TERRITORY_NBT_KEY)) {
            territoryCenter = BlockPos.m_122022_(tag.m_128454_(TERRITORY_NBT_KEY));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementController));
    }

    private PlayState movementController(AnimationState<CassowaryEntity> state) {
        // Movement wins over state: a moving cassowary shows WALK whatever its state.
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        // CALM and FORAGING have no animation of their own and fall through to IDLE.
        return state.setAndContinue(switch (getCassowaryBehaviorState()) {
            case EATING -> EAT;
            case PECKING -> PECK;
            case LOOKING -> LOOK;
            default -> IDLE;
        });
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
