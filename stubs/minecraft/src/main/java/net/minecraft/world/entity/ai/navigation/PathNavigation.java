// Stand-in for Minecraft's PathNavigation: no path finding; it walks the mob straight toward its target (the end of
// a straight Path) through the move control until the mob stands within half a block of it.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private final Mob mob;
    @Nullable private Vec3 target;
    @Nullable private Path path;
    private double speedModifier;
    private boolean canFloat;

    protected PathNavigation(final Mob mob, final Level level) {
        this.mob = mob;
    }

    /** moveTo a point */
    public boolean m_26519_(final double x, final double y, final double z, final double speed) {
        this.m_26536_(this.m_26524_(x, y, z, 0), speed);
        this.target = new Vec3(x, y, z);
        return true;
    }

    /** createPath to a point */
    public Path m_26524_(final double x, final double y, final double z, final int accuracy) {
        return new Path(this.mob.m_20183_(), BlockPos.m_274561_(x, y, z));
    }

    /** createPath to an entity */
    public Path m_6570_(final Entity entity, final int accuracy) {
        return new Path(this.mob.m_20183_(), entity.m_20183_());
    }

    /** moveTo along a path: toward its end */
    public boolean m_26536_(@Nullable final Path path, final double speed) {
        if (path == null) return false;
        this.path = path;
        this.target = path.m_77382_(this.mob, path.m_77398_() - 1);
        this.speedModifier = speed;
        return true;
    }

    /** getPath */
    @Nullable
    public Path m_26570_() { return this.path; }

    /** setCanFloat */
    public void m_7008_(final boolean canFloat) { this.canFloat = canFloat; }

    /** moveTo an entity: toward where it stands now */
    public boolean m_5624_(final Entity entity, final double speed) {
        return this.m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    /** isDone */
    public boolean m_26571_() { return this.target == null; }

    /** stop */
    public void m_26573_() {
        this.target = null;
        this.path = null;
    }

    /** tick */
    public void m_7638_() {
        if (this.target == null) return;
        final double dx = this.target.f_82479_ - this.mob.m_20185_();
        final double dz = this.target.f_82481_ - this.mob.m_20189_();
        if (dx * dx + dz * dz < 0.25) {
            if (this.path != null) this.path.finish();
            this.m_26573_();
            return;
        }
        this.mob.m_21566_().m_6849_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_, this.speedModifier);
    }
}
