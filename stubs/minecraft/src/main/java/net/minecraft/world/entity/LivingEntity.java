// Stand-in for Minecraft's LivingEntity, with only the members this mod calls: attributes from the type's
// supplier, health, body and head rotation, the items in its hands, the last attacker (forgotten 100 ticks after the
// hurt, or when it dies); each tick runs aiStep, whose server AI step comes before travel, the movement step that
// applies the delta movement.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private static final double GROUND_FRICTION = 0.6 * 0.91;
    private final AttributeSupplier attributes;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    /** hurtTime: ticks left of the hurt flash */
    public int f_20916_;
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    /** xxa: sideways input */
    public float f_20900_;
    /** zza: forward input */
    public float f_20902_;
    /** deathTime: a dead entity is removed at once here */
    public int f_20919_;

    protected LivingEntity(final EntityType<? extends LivingEntity> type, final Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.m_22297_(type);
        this.health = this.m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    /** getAttribute: null where the type's supplier has no such attribute */
    @Nullable
    public AttributeInstance m_21051_(final Attribute attribute) {
        if (!this.attributes.m_22258_(attribute)) return null;
        return this.instances.computeIfAbsent(attribute, key -> new AttributeInstance(this.attributes.m_22245_(key)));
    }

    /** getAttributeValue */
    public double m_21133_(final Attribute attribute) {
        final AttributeInstance instance = this.m_21051_(attribute);
        // A missing attribute reads as its default here; the game throws IllegalArgumentException
        // for an attribute the type's supplier lacks.
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    /** setHealth */
    public void m_21153_(final float health) { this.health = Math.max(0.0F, Math.min(health, this.m_21233_())); }

    /** getMaxHealth */
    public float m_21233_() { return (float) this.m_21133_(Attributes.f_22276_); }

    /** heal */
    public void m_5634_(final float amount) { this.m_21153_(this.health + amount); }

    /** hurt: takes the damage, remembers a living attacker, and dies at no health */
    public boolean m_6469_(final DamageSource source, final float amount) {
        if (this.f_19853_.m_5776_() || !this.m_6084_()) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) this.m_6703_(attacker);
        this.f_20916_ = 10;
        this.m_21153_(this.health - amount);
        // At no health the entity is discarded here; the game calls die and removes it only after
        // its death animation.
        if (this.health <= 0.0F) this.m_146870_();
        return true;
    }

    /** getLastHurtByMob */
    @Nullable
    public LivingEntity m_21188_() { return this.lastHurtByMob; }

    /** getItemInHand */
    public ItemStack m_21120_(final InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? this.mainHand : this.offHand; }

    /** setItemInHand */
    public void m_21008_(final InteractionHand hand, final ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) this.mainHand = stack;
        else this.offHand = stack;
    }

    /** broadcastBreakEvent: no one watches here */
    public void m_21190_(final InteractionHand hand) {
    }

    /** getMainHandItem */
    public ItemStack m_21205_() { return this.m_21120_(InteractionHand.MAIN_HAND); }

    /** getOffhandItem */
    public ItemStack m_21206_() { return this.offHand; }

    /** isSleeping: no entity sleeps in a bed here */
    public boolean m_5803_() { return false; }

    /** hasLineOfSight: nothing blocks sight here; within 128 blocks */
    public boolean m_142582_(final Entity other) { return this.m_20280_(other) < 128.0 * 128.0; }

    /** setRecordPlayingNearby: a jukebox near this entity started or stopped playing */
    public void m_6818_(final BlockPos pos, final boolean playing) {
    }

    /** getHurtSound */
    @Nullable
    protected SoundEvent m_7975_(final DamageSource source) { return null; }

    /** getDeathSound */
    @Nullable
    protected SoundEvent m_5592_() { return null; }

    /** getSoundVolume */
    protected float m_6121_() { return 1.0F; }

    /** getVoicePitch */
    public float m_6100_() { return (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F; }

    /** tick: posts Forge's LivingTickEvent, then runs aiStep */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_8119_();
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100)) this.m_6703_(null);
        if (this.f_20916_ > 0) this.f_20916_--;
        if (!this.m_213877_()) this.m_8107_();
    }

    /** aiStep: the server AI step on the server, then travel */
    public void m_8107_() {
        if (this.m_21515_()) this.m_6140_();
        this.m_7023_(Vec3.f_82478_);
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    /** isEffectiveAi: the server runs the AI */
    public boolean m_21515_() { return !this.f_19853_.m_5776_(); }

    /** travel: applies the delta movement; a vehicle steered by a player goes where the rider's input says */
    public void m_7023_(final Vec3 input) {
        if (this.m_6688_() instanceof Player rider && this.m_6084_()) {
            final Vec3 ridden = this.m_274312_(rider, input);
            this.m_274498_(rider, ridden);
            // pushed along its facing and slowed by the ground's friction as in the game: it settles near three times its speed
            final double push = this.m_245547_(rider) * 0.21600002 / (GROUND_FRICTION * GROUND_FRICTION * GROUND_FRICTION);
            final double yaw = Math.toRadians(this.m_146908_());
            final Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_ * GROUND_FRICTION + (ridden.f_82479_ * Math.cos(yaw) - ridden.f_82481_ * Math.sin(yaw)) * push,
                    motion.f_82480_, motion.f_82481_ * GROUND_FRICTION + (ridden.f_82481_ * Math.cos(yaw) + ridden.f_82479_ * Math.sin(yaw)) * push);
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        this.positionPassengers();
    }

    @Override
    public void trackFrom(final Entity source) {
        super.trackFrom(source);
        if (source instanceof LivingEntity living) {
            this.f_20883_ = living.f_20883_;
            this.f_20885_ = living.f_20885_;
            this.f_20916_ = living.f_20916_;
        }
    }

    /** getRiddenInput */
    protected Vec3 m_274312_(final Player rider, final Vec3 input) { return input; }

    /** tickRidden */
    protected void m_274498_(final Player rider, final Vec3 input) {
    }

    /** getRiddenSpeed */
    protected float m_245547_(final Player rider) { return (float) this.m_21133_(Attributes.f_22279_); }

    /** canSprint: whether a rider may sprint it */
    public boolean m_264410_() { return false; }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable final LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    /** getDismountPoses */
    public List<Pose> m_7431_() { return List.of(Pose.STANDING); }

    /** getLocalBoundsForPose: the type's size around the origin */
    public AABB m_21270_(final Pose pose) {
        final double half = this.m_20205_() / 2.0;
        return new AABB(-half, 0.0, -half, half, this.m_20206_(), half);
    }

    /** calculateEntityAnimation: the walk animation is not kept here */
    public void m_267651_(final boolean flying) {
    }
}
