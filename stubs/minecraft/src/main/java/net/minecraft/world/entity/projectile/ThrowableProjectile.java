// Stand-in for Minecraft's ThrowableProjectile: each tick it moves, then hits the first living entity but its owner
// that its box meets or the solid block it is in, then slows a little and falls, with only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(final EntityType<? extends ThrowableProjectile> type, final Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        final List<LivingEntity> hit = this.f_19853_.m_6443_(LivingEntity.class, this.m_20191_(), entity -> entity != this.m_19749_());
        if (!hit.isEmpty()) {
            this.m_6532_(new EntityHitResult(hit.get(0)));
        } else if (!this.f_19853_.m_8055_(this.m_20183_()).m_60795_()) {
            this.m_6532_(new BlockHitResult(this.m_20182_(), this.m_20183_()));
        }
        if (!this.m_213877_()) {
            this.m_20256_(this.m_20184_().m_82490_(0.99).m_82520_(0.0, this.m_20068_() ? 0.0 : -this.m_7139_(), 0.0));
        }
    }

    /** getGravity */
    protected float m_7139_() { return 0.03F; }
}
