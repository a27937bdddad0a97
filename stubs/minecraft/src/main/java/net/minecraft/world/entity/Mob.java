// Stand-in for Minecraft's Mob, with only the members this mod calls: goals registered on the server side
// at construction; its server AI step runs the goal selector, navigation, customServerAiStep, move and look
// controls; each tick the body control turns the body, and now and then it plays its ambient sound.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** lookControl */
    protected LookControl f_21365_;
    /** moveControl */
    protected MoveControl f_21342_;
    private final PathNavigation navigation;
    private final BodyRotationControl bodyRotationControl;
    private boolean noAi;
    private boolean persistenceRequired;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private int ambientSoundTime;

    protected Mob(final EntityType<? extends Mob> type, final Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.navigation = this.m_6037_(level);
        this.bodyRotationControl = this.m_7560_();
        if (!level.m_5776_()) this.m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0); }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** finalizeSpawn: hands the pack's data on to the next member */
    @Nullable
    public SpawnGroupData m_6518_(final ServerLevelAccessor level, final DifficultyInstance difficulty, final MobSpawnType reason,
            @Nullable final SpawnGroupData groupData, @Nullable final CompoundTag tag) {
        return groupData;
    }

    /** getMaxSpawnClusterSize */
    public int m_5792_() { return 4; }

    /** isMaxGroupSizeReached */
    public boolean m_7296_(final int size) { return false; }

    /** createNavigation */
    protected PathNavigation m_6037_(final Level level) { return new GroundPathNavigation(this, level); }

    /** createBodyControl */
    protected BodyRotationControl m_7560_() { return new BodyRotationControl(this); }

    /** getLookControl */
    public LookControl m_21563_() { return this.f_21365_; }

    /** getMoveControl */
    public MoveControl m_21566_() { return this.f_21342_; }

    /** getNavigation */
    public PathNavigation m_21573_() { return this.navigation; }

    /** isNoAi */
    public boolean m_21525_() { return this.noAi; }

    /** setNoAi */
    public void m_21557_(final boolean noAi) { this.noAi = noAi; }

    /** isLeashed: nothing is leashed here */
    public boolean m_21523_() { return false; }

    /** requiresCustomPersistence */
    public boolean m_8023_() { return false; }

    /** removeWhenFarAway: nothing despawns here, so the host never asks */
    public boolean m_6785_(final double distance) { return !this.persistenceRequired; }

    /** setPersistenceRequired */
    public void m_21530_() { this.persistenceRequired = true; }

    /** setPathfindingMalus */
    public void m_21441_(final BlockPathTypes type, final float malus) { this.pathfindingMalus.put(type, malus); }

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() { return null; }

    /** getMaxHeadXRot */
    public int m_8132_() { return 40; }

    /** getAmbientSoundInterval */
    public int m_8100_() { return 80; }

    /** getAmbientSound */
    @Nullable
    protected SoundEvent m_7515_() { return null; }

    /** playAmbientSound */
    public void m_8032_() {
        final SoundEvent sound = this.m_7515_();
        if (sound != null) this.m_5496_(sound, this.m_6121_(), this.m_6100_());
    }

    @Override
    public final InteractionResult m_6096_(final Player player, final InteractionHand hand) {
        return this.m_6084_() ? this.m_6071_(player, hand) : InteractionResult.PASS;
    }

    /** mobInteract */
    protected InteractionResult m_6071_(final Player player, final InteractionHand hand) { return InteractionResult.PASS; }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    @Override
    public void m_8119_() {
        // a client copy makes no ambient call of its own: the game would play it for no listener
        if (!this.f_19853_.m_5776_() && this.m_6084_() && this.f_19796_.m_188503_(1000) < this.ambientSoundTime++) {
            this.ambientSoundTime = -this.m_8100_();
            this.m_8032_();
        }
        super.m_8119_();
    }

    /** aiStep: the AI and travel, then the body turns toward the head */
    @Override
    public void m_8107_() {
        super.m_8107_();
        this.bodyRotationControl.m_8121_();
    }

    /** serverAiStep: the goals, navigation, customServerAiStep, then the move (unless a rider steers it) and look controls */
    @Override
    protected void m_6140_() {
        if (this.noAi) return;
        this.f_21345_.m_25373_();
        this.navigation.m_7638_();
        this.m_8024_();
        if (this.m_6688_() == null) this.f_21342_.m_8126_();
        this.f_21365_.m_8128_();
    }
}
