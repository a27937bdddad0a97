/*
 * A bird dropping thrown as an item projectile: a synced variant picks which of four dropping
 * items it shows, the first tick records where it was released, and getStripStreamPoint spans the
 * rendered stream between the projectile and its source. Hitting a villager marks it for a trade
 * penalty, and any impact ends the projectile.
 */
package PelraNex.guaniao.content.dropping;

import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;
import PelraNex.guaniao.registry.GuaniaoItems;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import javax.annotation.Nullable;

public class BirdDroppingProjectileEntity extends ThrowableItemProjectile {
    /**
     * The variant travels as its ordinal and getVariant indexes values() with it, so the enum's
     * order decides which item an existing projectile shows.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(BirdDroppingProjectileEntity.class, EntityDataSerializers.f_135028_);

    // Where the dropping was released: the stream reaches back to it.
    @Nullable
    private Vec3 releasePoint;

    public BirdDroppingProjectileEntity(EntityType<? extends BirdDroppingProjectileEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, BirdDroppingVariant.ONE.ordinal());
    }

    public BirdDroppingVariant getVariant() {
        return BirdDroppingVariant.values()[this.f_19804_.m_135370_(VARIANT)];
    }

    public void setVariant(BirdDroppingVariant variant) {
        this.f_19804_.m_135381_(VARIANT, variant.ordinal());
    }

    @Override
    protected @NotNull Item m_7881_() {
        return switch (getVariant()) {
            case ONE -> GuaniaoItems.BIRD_DROPPING_1.get();
            case TWO -> GuaniaoItems.BIRD_DROPPING_2.get();
            case THREE -> GuaniaoItems.BIRD_DROPPING_3.get();
            case FOUR -> GuaniaoItems.BIRD_DROPPING_4.get();
        };
    }

    @Override
    public void m_8119_() {
        // Set once, before the first super tick runs, so later ticks never overwrite it.
        if (this.releasePoint == null) {
            this.releasePoint = this.m_20182_();
        }
        super.m_8119_();
    }

    // A point of the stream in world space: fraction 0 is the leading tip, 1 the end at the bird that released it.
    public Vec3 getStripStreamPoint(float fraction, float partialTick) {
        Vec3 tip = this.m_20318_(partialTick);
        // While the owner is a kingfisher that is still defecating, the stream's end follows the
        // bird; otherwise it is the release point. Before the first tick that point is null, so
        // only the tip is returned. Fraction 0.5 gives the point halfway between the tip and the
        // end.
        Vec3 end = this.m_19749_() instanceof KingfisherEntity bird && bird.isDefecating()
                ? bird.getDroppingRenderOrigin(partialTick) : this.releasePoint;
        return end == null ? tip : tip.m_165921_(end, fraction);
    }

    @Override
    protected void m_5790_(@NotNull EntityHitResult result) {
        super.m_5790_(result);
        // Only the mark is set here; BirdDroppingPrankHandler adds it to the offers when prices
        // are reset or updated.
        if (!this.m_9236_().m_5776_() && result.m_82443_() instanceof Villager villager) {
            BirdDroppingPrankHandler.onVillagerHit(villager);
        }
    }

    @Override
    protected void m_6532_(@NotNull HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().m_5776_()) {
            this.m_146870_();
        }
    }
}
