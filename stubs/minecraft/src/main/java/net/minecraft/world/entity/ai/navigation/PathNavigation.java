// Stand-in for Minecraft's PathNavigation: no path finding; it walks the mob straight toward its target
// through the move control until the mob stands within half a block of it.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private final Mob mob;
    @Nullable private Vec3 target;
    private double speedModifier;

    protected PathNavigation(final Mob mob, final Level level) {
        this.mob = mob;
    }

    /** moveTo a point */
    public boolean m_26519_(final double x, final double y, final double z, final double speed) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speed;
        return true;
    }

    /** moveTo an entity: toward where it stands now */
    public boolean m_5624_(final Entity entity, final double speed) {
        return this.m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    /** isDone */
    public boolean m_26571_() { return this.target == null; }

    /** stop */
    public void m_26573_() { this.target = null; }

    /** tick */
    public void m_7638_() {
        if (this.target == null) return;
        final double dx = this.target.f_82479_ - this.mob.m_20185_();
        final double dz = this.target.f_82481_ - this.mob.m_20189_();
        if (dx * dx + dz * dz < 0.25) {
            this.target = null;
            return;
        }
        this.mob.m_21566_().m_6849_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_, this.speedModifier);
    }
}
