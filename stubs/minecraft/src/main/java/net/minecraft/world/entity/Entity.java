// Stand-in for Minecraft's Entity, with only the members this mod calls: a position, a delta movement
// applied each tick (a living entity applies it in travel instead), rotations, synched data, a level and an id.
// It stands on the ground when the block under its feet is not air, and is in water when its box dips below a
// water surface. A vehicle carries its passengers: after it moves it places each at its riding offset.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.VecDeltaCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.tags.FluidTags;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    /** level */
    protected Level f_19853_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /** tickCount */
    public int f_19797_;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    private float yRot;
    private float xRot;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** xo */
    public double f_19854_;
    /** yo */
    public double f_19855_;
    /** zo */
    public double f_19856_;
    /** xOld */
    public double f_19790_;
    /** yOld */
    public double f_19791_;
    /** zOld */
    public double f_19792_;
    private boolean noGravity;
    private boolean silent;
    @Nullable private AABB boundingBox;
    private boolean shiftKeyDown;
    /** horizontalCollision: nothing collides here */
    public boolean f_19862_;
    /** moveDist: how far it has walked */
    public float f_19788_;
    private float nextStep = 1.0F;
    private float maxUpStep = 0.6F;
    private boolean sprinting;
    private final VecDeltaCodec positionCodec = new VecDeltaCodec();
    private Pose pose = Pose.STANDING;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(final EntityType<?> type, final Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** onSyncedDataUpdated */
    public void m_7350_(final EntityDataAccessor<?> key) {
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() { return this.f_19804_; }

    /** getRandom */
    public RandomSource m_217043_() { return this.f_19796_; }

    /** getType */
    public EntityType<?> m_6095_() { return this.type; }

    /** getId */
    public int m_19879_() { return this.id; }

    /** setId */
    public void m_20234_(final int id) { this.id = id; }

    /** Follows the server's copy of this entity, as the client does from the tracker's packets. */
    public void trackFrom(final Entity source) {
        this.uuid = source.uuid;
        this.m_6453_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.m_146909_(), 3, false);
        this.deltaMovement = source.deltaMovement;
        this.positionCodec.m_238024_(source.m_20182_());
        this.f_19804_.copyFrom(source.f_19804_);
    }

    /** getUUID */
    public UUID m_20148_() { return this.uuid; }

    /** level */
    public Level m_9236_() { return this.f_19853_; }

    /** position */
    public final Vec3 m_20182_() { return this.position; }

    /** getX */
    public final double m_20185_() { return this.position.f_82479_; }

    /** getY */
    public final double m_20186_() { return this.position.f_82480_; }

    /** getZ */
    public final double m_20189_() { return this.position.f_82481_; }

    /** getPosition: between the position of the last tick and the current one */
    public final Vec3 m_20318_(final float partialTick) {
        return new Vec3(this.f_19854_ + (this.m_20185_() - this.f_19854_) * partialTick, this.f_19855_ + (this.m_20186_() - this.f_19855_) * partialTick,
                this.f_19856_ + (this.m_20189_() - this.f_19856_) * partialTick);
    }

    /** setPos */
    public void m_6034_(final double x, final double y, final double z) { this.position = new Vec3(x, y, z); }

    /** moveTo: position and rotation */
    public void m_7678_(final double x, final double y, final double z, final float yRot, final float xRot) {
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.m_146926_(xRot);
    }

    /** setPos */
    public void m_146884_(final Vec3 position) { this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return this.deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(final Vec3 movement) { this.deltaMovement = movement; }

    /** setDeltaMovement */
    public void m_20334_(final double x, final double y, final double z) { this.m_20256_(new Vec3(x, y, z)); }

    /** getYRot */
    public float m_146908_() { return this.yRot; }

    /** setYRot */
    public void m_146922_(final float yRot) { this.yRot = yRot; }

    /** getXRot */
    public float m_146909_() { return this.xRot; }

    /** setXRot */
    public void m_146926_(final float xRot) { this.xRot = xRot; }

    /** setPosRaw: moves without touching a bounding box that was set */
    public final void m_20343_(final double x, final double y, final double z) { this.position = new Vec3(x, y, z); }

    /** setBoundingBox: from now on the box, whatever the position */
    public final void m_20011_(final AABB box) { this.boundingBox = box; }

    /** getBoundingBox: the box that was set, else the type's size around the feet */
    public AABB m_20191_() {
        if (this.boundingBox != null) return this.boundingBox;
        final double half = this.type.m_20678_() / 2.0;
        return new AABB(this.m_20185_() - half, this.m_20186_(), this.m_20189_() - half,
                this.m_20185_() + half, this.m_20186_() + this.type.m_20679_(), this.m_20189_() + half);
    }

    /** getBbWidth */
    public float m_20205_() { return this.type.m_20678_(); }

    /** getBbHeight */
    public float m_20206_() { return this.type.m_20679_(); }

    /** getEyeHeight */
    public float m_20192_() { return this.type.m_20679_() * 0.85F; }

    /** getEyeY */
    public double m_20188_() { return this.m_20186_() + this.m_20192_(); }

    /** getLookAngle */
    public Vec3 m_20154_() { return Vec3.m_82498_(this.xRot, this.yRot); }

    /** move: the entity goes the whole way (no collisions here); walking on the ground, it sounds its steps */
    public void m_6478_(final MoverType type, final Vec3 movement) {
        if (movement.m_82556_() > 0) this.m_146884_(this.position.m_82549_(movement));
        if (!this.m_20096_()) return;
        this.f_19788_ += (float) movement.m_165924_();
        if (this.f_19788_ > this.nextStep) {
            this.nextStep = this.m_6059_();
            final BlockPos below = BlockPos.m_274561_(this.m_20185_(), this.m_20186_() - 0.2, this.m_20189_());
            this.m_7355_(below, this.f_19853_.m_8055_(below));
        }
    }

    /** checkFallDamage: nothing falls here, so the host never calls it */
    protected void m_7840_(final double distance, final boolean grounded, final BlockState state, final BlockPos pos) {
    }

    /** resetFallDistance */
    public void m_183634_() {
    }

    /** getEyePosition */
    public final Vec3 m_146892_() { return new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_()); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274446_(this.position); }

    /** distanceToSqr */
    public double m_20275_(final double x, final double y, final double z) {
        final double dx = this.m_20185_() - x, dy = this.m_20186_() - y, dz = this.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr */
    public double m_20280_(final Entity other) { return this.m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }

    /** distanceToSqr */
    public double m_20238_(final Vec3 point) { return this.m_20275_(point.f_82479_, point.f_82480_, point.f_82481_); }

    /** onGround: the block just under the feet is not air */
    public boolean m_20096_() {
        return !this.f_19853_.m_8055_(BlockPos.m_274561_(this.m_20185_(), this.m_20186_() - 1.0E-3, this.m_20189_())).m_60795_();
    }

    /** setOnGround: being on the ground is read from the block under the feet here, so this is dropped */
    public void m_6853_(final boolean onGround) {
    }

    /** setSilent */
    public void m_20225_(final boolean silent) { this.silent = silent; }

    /** isNoGravity */
    public boolean m_20068_() { return this.noGravity; }

    /** setNoGravity */
    public void m_20242_(final boolean noGravity) { this.noGravity = noGravity; }

    /** isPassenger */
    public boolean m_20159_() { return this.vehicle != null; }

    /** isVehicle */
    public boolean m_20160_() { return !this.passengers.isEmpty(); }

    /** getVehicle */
    @Nullable
    public Entity m_20202_() { return this.vehicle; }

    /** getFirstPassenger */
    @Nullable
    public Entity m_146895_() { return this.passengers.isEmpty() ? null : this.passengers.get(0); }

    /** hasPassenger */
    public boolean m_20363_(final Entity entity) { return this.passengers.contains(entity); }

    /** getControllingPassenger: nobody steers an entity here unless it says so */
    @Nullable
    public LivingEntity m_6688_() { return null; }

    /** canAddPassenger: one passenger */
    protected boolean m_7310_(final Entity passenger) { return this.passengers.isEmpty(); }

    /** startRiding, when the vehicle takes this one */
    public boolean m_20329_(final Entity vehicle) {
        if (vehicle == this || this.vehicle != null || !vehicle.m_7310_(this)) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_19956_(this, Entity::m_6034_);
        return true;
    }

    /** stopRiding: the passenger steps off where the vehicle lets it */
    public void m_8127_() {
        if (this.vehicle == null) return;
        final Entity left = this.vehicle;
        left.passengers.remove(this);
        this.vehicle = null;
        if (this instanceof LivingEntity living) this.m_146884_(left.m_7688_(living));
    }

    /** ejectPassengers */
    public void m_20153_() {
        for (final Entity passenger : List.copyOf(this.passengers)) passenger.m_8127_();
    }

    /** getPassengersRidingOffset */
    public double m_6048_() { return this.m_20206_() * 0.75; }

    /** getMyRidingOffset */
    public double m_6049_() { return 0.0; }

    /** positionRider */
    protected void m_19956_(final Entity passenger, final MoveFunction move) {
        if (this.m_20363_(passenger)) {
            move.m_20372_(passenger, this.m_20185_(), this.m_20186_() + this.m_6048_() + passenger.m_6049_(), this.m_20189_());
        }
    }

    /** getDismountLocationForPassenger */
    public Vec3 m_7688_(final LivingEntity passenger) { return this.m_20182_(); }

    /** getCollisionHorizontalEscapeVector: the offset just clear of a box of this width, toward the yaw */
    protected static Vec3 m_19903_(final double vehicleWidth, final double passengerWidth, final float yaw) {
        final double distance = (vehicleWidth + passengerWidth + 1.0E-5) / 2.0;
        final float radians = yaw * ((float) Math.PI / 180.0F);
        return new Vec3(-Math.sin(radians) * distance, 0.0, Math.cos(radians) * distance);
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() { return this.m_20191_(); }

    /** getPickRadius */
    public float m_6143_() { return 0.0F; }

    /** getPositionCodec: the position last sent to clients */
    public VecDeltaCodec m_217001_() { return this.positionCodec; }

    /** setPose */
    public void m_20124_(final Pose pose) { this.pose = pose; }

    /** setMaxUpStep */
    public void m_274367_(final float maxUpStep) { this.maxUpStep = maxUpStep; }

    /** setRot */
    protected void m_19915_(final float yRot, final float xRot) {
        this.m_146922_(yRot % 360.0F);
        this.m_146926_(xRot % 360.0F);
    }

    /** nextStep: the walked distance at which the next step sounds */
    protected float m_6059_() { return this.f_19788_ + 1.0F; }

    /** playStepSound */
    protected void m_7355_(final BlockPos pos, final BlockState state) {
    }

    /** isInWater: a water block in the box holds water above the box's bottom */
    public boolean m_20069_() {
        final AABB box = this.m_20191_();
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    final FluidState fluid = this.f_19853_.m_6425_(pos);
                    if (fluid.m_205070_(FluidTags.f_13131_) && y + fluid.m_76155_(this.f_19853_, pos) > box.f_82289_) return true;
                }
            }
        }
        return false;
    }

    /** isInWaterOrBubble: there are no bubble columns here */
    public boolean m_20072_() { return this.m_20069_(); }

    /** isSilent */
    public boolean m_20067_() { return false; }

    /** isSprinting */
    public boolean m_20142_() { return this.sprinting; }

    /** setSprinting */
    public void m_6858_(final boolean sprinting) { this.sprinting = sprinting; }

    /** isInLava: there is no lava here */
    public boolean m_20077_() { return false; }

    /** isInvisible */
    public boolean m_20145_() { return false; }

    /** isInvisibleTo: nothing is invisible here */
    public boolean m_20177_(final Player player) { return false; }

    /** isOnFire */
    public boolean m_6060_() { return false; }

    /** getViewScale */
    public static double m_20150_() { return 1.0; }

    /** shouldRenderAtSqrDistance: within 64 blocks */
    public boolean m_6783_(final double distance) { return distance < 64.0 * 64.0 * m_20150_() * m_20150_(); }

    /** playSound: at the entity, through its level */
    public void m_5496_(final SoundEvent sound, final float volume, final float pitch) {
        this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** interact: a player uses a hand on this entity */
    public InteractionResult m_6096_(final Player player, final InteractionHand hand) { return InteractionResult.PASS; }

    /** saveWithoutId: the position, rotation and the subclass's data */
    public CompoundTag m_20240_(final CompoundTag tag) {
        final CompoundTag pos = new CompoundTag();
        pos.m_128347_("X", this.m_20185_());
        pos.m_128347_("Y", this.m_20186_());
        pos.m_128347_("Z", this.m_20189_());
        tag.m_128365_("Pos", pos);
        tag.m_128350_("YRot", this.yRot);
        this.m_7380_(tag);
        return tag;
    }

    /** addAdditionalSaveData */
    protected void m_7380_(final CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(final CompoundTag tag) {
    }

    /** tick: applies the delta movement, unless a living entity applies it in travel. */
    public void m_8119_() {
        this.f_19797_++;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.f_19854_ = this.f_19790_ = this.m_20185_();
        this.f_19855_ = this.f_19791_ = this.m_20186_();
        this.f_19856_ = this.f_19792_ = this.m_20189_();
        if (!(this instanceof LivingEntity)) {
            this.m_6478_(MoverType.SELF, this.deltaMovement);
            this.positionPassengers();
        }
    }

    /** Places each passenger on this vehicle after it moved. */
    protected void positionPassengers() {
        for (final Entity passenger : this.passengers) this.m_19956_(passenger, Entity::m_6034_);
    }

    @FunctionalInterface
    public interface MoveFunction {
        /** accept */
        void m_20372_(Entity entity, double x, double y, double z);
    }

    /** trackingPosition */
    public Vec3 m_213870_() { return this.m_20182_(); }

    /** lerpTo: a position the client got from the server */
    public void m_6453_(final double x, final double y, final double z, final float yaw, final float pitch, final int steps, final boolean teleport) {
        this.m_7678_(x, y, z, yaw, pitch);
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this, 0, this.m_20183_()); }

    /** recreateFromPacket */
    public void m_141965_(final ClientboundAddEntityPacket packet) { this.m_6034_(packet.x(), packet.y(), packet.z()); }

    /** getEyeHeight */
    protected float m_6380_(final Pose pose, final EntityDimensions size) { return this.type.m_20679_() * 0.85F; }

    /** getPickResult */
    @Nullable
    public ItemStack m_142340_() { return null; }

    /** Forge: the entity is in its level's entity list */
    public boolean isAddedToWorld() { return this.f_19853_.entities().contains(this); }

    /** isInvulnerableTo */
    public boolean m_6673_(final DamageSource source) { return false; }

    /** hurt: a plain entity takes no damage */
    public boolean m_6469_(final DamageSource source, final float amount) { return false; }

    /** kill */
    public void m_6074_() { this.m_146870_(); }

    /** markHurt */
    protected void m_5834_() {
    }

    /** spawnAtLocation: drops the stack as an item entity where this entity is */
    @Nullable
    public ItemEntity m_19983_(final ItemStack stack) {
        if (stack.m_41619_()) return null;
        final ItemEntity item = new ItemEntity(this.f_19853_, this.m_20185_(), this.m_20186_(), this.m_20189_(), stack);
        this.f_19853_.m_7967_(item);
        return item;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() { return this.shiftKeyDown; }

    /** setShiftKeyDown */
    public void m_20260_(final boolean down) { this.shiftKeyDown = down; }

    /** isAlive */
    public boolean m_6084_() { return !this.removed; }

    /** isRemoved */
    public boolean m_213877_() { return this.removed; }

    /** discard */
    public void m_146870_() { this.removed = true; }

    public CompoundTag getPersistentData() { return this.persistentData; }
}
