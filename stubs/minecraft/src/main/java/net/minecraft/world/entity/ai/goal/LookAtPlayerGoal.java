// Stand-in for Minecraft's LookAtPlayerGoal: now and then looks at the nearest entity of a class in range
// for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    @Nullable private Entity lookAt;
    private final float lookDistance;
    private final float probability;
    private final Class<? extends LivingEntity> lookAtType;
    private int lookTime;

    public LookAtPlayerGoal(final Mob mob, final Class<? extends LivingEntity> lookAtType, final float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(final Mob mob, final Class<? extends LivingEntity> lookAtType, final float lookDistance, final float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188501_() >= this.probability) return false;
        // Takes the nearest match in range; Minecraft looks at the mob's current target instead
        // when it has one.
        this.lookAt = this.mob.m_9236_().m_6443_(this.lookAtType, this.mob.m_20191_().m_82377_(this.lookDistance, 3.0, this.lookDistance),
                        entity -> entity != this.mob && entity.m_6084_())
                .stream().min(Comparator.comparingDouble(this.mob::m_20280_)).orElse(null);
        return this.lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return this.lookAt != null && this.lookAt.m_6084_()
                && this.mob.m_20280_(this.lookAt) <= this.lookDistance * this.lookDistance && this.lookTime > 0;
    }

    @Override
    public void m_8056_() { this.lookTime = 40 + this.mob.m_217043_().m_188503_(40); }

    @Override
    public void m_8041_() { this.lookAt = null; }

    @Override
    public void m_8037_() {
        if (this.lookAt == null) return;
        this.mob.m_21563_().m_24950_(this.lookAt.m_20185_(), this.lookAt.m_20188_(), this.lookAt.m_20189_(), 10.0F, 40.0F);
        this.lookTime--;
    }
}
