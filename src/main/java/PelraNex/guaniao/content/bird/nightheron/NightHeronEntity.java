/*
 * Keeps a night heron's behaviour state in synced entity data, so the server sets it and the
 * animation controller reads it on both sides. Server-only counters for eating, fright and
 * interrupted rest are counted down in the per-tick server step, and each one hands the state back
 * to IDLE when it runs out. Damage starts a fright and an escape run away from its source. A
 * player near the roost or a loud sound restarts the rest-interrupted timer. beginControlledFlight
 * and settleInterruptedFlight bracket a controlled flight by switching gravity off and back on.
 */
package PelraNex.guaniao.content.bird.nightheron;

import PelraNex.guaniao.content.bird.BirdActivitySchedule;
import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdSleepWakeable;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.LandRandomPos;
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
 * A black-crowned night heron: about from dusk to dawn, roosting by day near cover and freezing alert when
 * disturbed there; it walks to fish thrown near it and eats them, keeps its spacing in a flock and, while wild,
 * now and then flies a high transit to a landing spot far off. Its goals are its behaviour; it holds their state.
 */
public class NightHeronEntity extends TamableAnimal implements GeoEntity, BirdSleepWakeable {
    /**
     * Stored as the enum ordinal; getBehaviorState maps an ordinal out of range back to IDLE
     * through byId.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_STATE = SynchedEntityData.m_135353_(NightHeronEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    private static final RawAnimation EAT = RawAnimation.begin().thenPlay("animation.eat").thenLoop("animation.idle");
    private static final RawAnimation ROOST = RawAnimation.begin().thenLoop("animation.roost");
    private static final RawAnimation ALERT = RawAnimation.begin().thenLoop("animation.alert");
    /**
     * All three timers are in ticks: 40 for a meal, and 100 (five seconds at the normal tick rate)
     * for a fright and for an interrupted rest.
     */
    private static final int EATING_TICKS = 40;
    private static final int FRIGHT_TICKS = 100;
    private static final int REST_INTERRUPT_TICKS = 100;
    /**
     * Radius, in blocks, within which a nearby player disturbs a roosting heron each tick.
     */
    private static final double DISTURB_RANGE = 6.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int eatingTicks;
    private int frightTicks;
    private int restInterruptedTicks;
    /**
     * Not written to the save; on load, gravity is switched back on to match.
     */
    private boolean controlledFlight;
    @Nullable
    private Vec3 frightSource;

    public NightHeronEntity(EntityType<? extends NightHeronEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createNightHeronAttributes() {
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, NightHeronDefinition.MAX_HEALTH)
                .m_22268_(Attributes.f_22279_, NightHeronDefinition.WALK_SPEED)
                .m_22268_(Attributes.f_22280_, NightHeronDefinition.FLYING_SPEED);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(BEHAVIOR_STATE, NightHeronBehaviorState.IDLE.ordinal());
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so roosting outranks eating thrown fish, which outranks the
        // high transit, which outranks flock spacing.
        f_21345_.m_25352_(1, new NightHeronRoostGoal(this));
        f_21345_.m_25352_(2, new NightHeronEatThrownFishGoal(this));
        f_21345_.m_25352_(3, new NightHeronHighTransitGoal(this));
        f_21345_.m_25352_(4, new NightHeronFlockGoal(this));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Goes back to IDLE only if the heron is still EATING when the 40 ticks end, so a state
        // set in the meantime, such as FLEEING, is not overwritten.
        if (eatingTicks > 0 && --eatingTicks == 0 && isEatingFish()) {
            setBehaviorState(NightHeronBehaviorState.IDLE);
        }
        // While the heron is ROOSTING, any player within 6 blocks resets the interrupt timer to
        // 100 on every tick. The countdown below therefore starts only once the player leaves. The
        // state itself is not changed here.
        if (getBehaviorState() == NightHeronBehaviorState.ROOSTING && m_9236_().m_45930_(this, DISTURB_RANGE) != null) {
            interruptRest();
        }
        // The interrupt timer runs out after 100 ticks and releases only an ALERT_FREEZE; other
        // states keep running.
        if (restInterruptedTicks > 0 && --restInterruptedTicks == 0
                && getBehaviorState() == NightHeronBehaviorState.ALERT_FREEZE) {
            setBehaviorState(NightHeronBehaviorState.IDLE);
        }
        if (getBehaviorState() == NightHeronBehaviorState.ALERT_FREEZE) {
            // Freezing is enforced by stopping navigation on every tick, so any path a goal sets
            // during the freeze is dropped at once.
            m_21573_().m_26573_();
        }
        if (frightTicks > 0) {
            // When the fright ends, the source is forgotten and a FLEEING heron goes back to IDLE.
            if (--frightTicks == 0) {
                frightSource = null;
                if (getBehaviorState().isEscape()) {
                    setBehaviorState(NightHeronBehaviorState.IDLE);
                }
            } else if (getBehaviorState().isEscape() && frightSource != null && m_21573_().m_26571_()) {
                Vec3 away = LandRandomPos.m_148521_(this, 10, 4, frightSource);
                if (away != null) {
                    m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.4D);
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Fright is only applied when the base hurt call reports that the damage went through.
        if (!super.m_6469_(source, amount)) {
            return false;
        }
        Entity attacker = source.m_7639_();
        frightSource = attacker != null ? attacker.m_20182_() : m_20182_();
        frightTicks = FRIGHT_TICKS;
        interruptRest();
        // During a controlled flight the fright and rest-interrupt timers are still set, but the
        // flight is left alone and the state is not switched to FLEEING.
        if (!controlledFlight) {
            m_21573_().m_26573_();
            setBehaviorState(NightHeronBehaviorState.FLEEING);
        }
        return true;
    }

    /** A fish lying on the ground that a heron would take: a clean fish that is not a heron's delivery. */
    public static boolean isDroppedFishCandidate(ItemStack stack) {
        // Both checks run on the same stack: it must be in the fish tag and pass the clean-food
        // check, and it must not carry the delivery tag.
        return BirdFoodSafety.matchesClean(ItemTags.f_13156_, stack) && !stack.m_204117_(BirdTags.NIGHT_HERON_DELIVERY);
    }

    /** On the ground, calm and not busy eating, roosting or flying. */
    public boolean canEatThrownFish() {
        NightHeronBehaviorState state = getBehaviorState();
        // Every condition must hold: not eating, escaping, airborne, roosting or frozen, not in a
        // controlled flight, not within a fright, and standing on the ground.
        return !isEatingFish() && !state.isEscape() && !state.isAirborne()
                && state != NightHeronBehaviorState.ROOSTING && state != NightHeronBehaviorState.ALERT_FREEZE
                && !controlledFlight && !hasExternalFright() && m_20096_();
    }

    public boolean isEatingFish() {
        return getBehaviorState() == NightHeronBehaviorState.EATING;
    }

    /** Eats one fish of the dropped stack; the item entity goes when its stack is used up. */
    public void eatThrownFish(ItemEntity item) {
        ItemStack stack = item.m_32055_();
        // The stack is checked again here because it may have changed since the goal chose it.
        if (!isDroppedFishCandidate(stack)) {
            return;
        }
        // Shrinks the item entity's own stack in place. For example, a stack of 3 becomes 2 and
        // stays on the ground; a stack of 1 becomes empty and the item entity is discarded.
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            item.m_146870_();
        }
        m_21573_().m_26573_();
        setBehaviorState(NightHeronBehaviorState.EATING);
        eatingTicks = EATING_TICKS;
        // Eating also heals 2 health and holds EATING for 40 ticks, after which the server step
        // returns the heron to IDLE.
        m_5634_(2.0F);
    }

    public NightHeronBehaviorState getBehaviorState() {
        return NightHeronBehaviorState.byId(f_19804_.m_135370_(BEHAVIOR_STATE));
    }

    public void setBehaviorState(NightHeronBehaviorState state) {
        f_19804_.m_135381_(BEHAVIOR_STATE, state.ordinal());
    }

    /** Dusk to dawn. */
    public boolean isActiveTime() {
        return BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isActiveTime(m_9236_().m_46468_());
    }

    /** By day, when not flying. */
    public boolean shouldRoost() {
        // False during a controlled flight even in rest time, so roosting cannot cut a flight
        // short.
        return BirdActivitySchedule.NOCTURNAL_CREPUSCULAR.isRestTime(m_9236_().m_46468_()) && !controlledFlight;
    }

    /** Hurt a moment ago. */
    public boolean hasExternalFright() {
        return frightTicks > 0;
    }

    /** A player came close to the roost, a loud sound or a hurt woke it: it stays alert a while. */
    public boolean isRestInterrupted() {
        return restInterruptedTicks > 0;
    }

    private void interruptRest() {
        // Each call resets the timer to the full 100 ticks rather than adding to it.
        restInterruptedTicks = REST_INTERRUPT_TICKS;
    }

    /** On a flight of its own (a high transit) that the flight controller steers. */
    public boolean isControlledFlightActive() {
        return controlledFlight;
    }

    void beginControlledFlight() {
        controlledFlight = true;
        // Gravity is switched off for the whole flight; settleInterruptedFlight is the only place
        // shown that switches it back on.
        m_20242_(true);
        setBehaviorState(NightHeronBehaviorState.TRANSIT_FLIGHT);
    }

    /** Ends a flight, landed or broken off, and takes up the state unless the heron is escaping. */
    public void settleInterruptedFlight(NightHeronBehaviorState state) {
        controlledFlight = false;
        m_20242_(false);
        // A FLEEING state set during the flight is kept, so the fright timer can still run out and
        // clear it.
        if (!getBehaviorState().isEscape()) {
            setBehaviorState(state);
        }
    }

    @Override
    public boolean isBirdSleeping() {
        return getBehaviorState() == NightHeronBehaviorState.ROOSTING;
    }

    @Override
    public void wakeFromLoudSound(Vec3 soundPosition) {
        // Only on the server and only while ROOSTING; a heron that is awake ignores the sound.
        if (!m_9236_().m_5776_() && isBirdSleeping()) {
            interruptRest();
        }
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        // The child is a fresh night heron of the registered type; nothing is taken from either
        // parent.
        return GuaniaoEntityTypes.NIGHT_HERON.get().m_20615_(level);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A transit flight is not saved, so the heron loads on its own feet, under gravity.
        m_20242_(false);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the transition length in ticks between animations.
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementController));
    }

    private PlayState movementController(AnimationState<NightHeronEntity> state) {
        NightHeronBehaviorState behavior = getBehaviorState();
        // Flight states play the fly loop even when the heron is not moving; walking is next; a
        // heron standing still then plays the animation of its state.
        if (behavior.isAirborne()) {
            return state.setAndContinue(FLY);
        }
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        return state.setAndContinue(switch (behavior) {
            case EATING -> EAT;
            case ROOSTING -> ROOST;
            case ALERT_FREEZE -> ALERT;
            default -> IDLE;
        });
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
