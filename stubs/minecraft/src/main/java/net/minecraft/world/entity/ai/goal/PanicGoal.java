// Stand-in for Minecraft's PanicGoal: a mob hurt by another runs to a random spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class PanicGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25684_;
    /** speedModifier */
    protected final double f_25685_;
    /** posX */
    protected double f_25686_;
    /** posY */
    protected double f_25687_;
    /** posZ */
    protected double f_25688_;
    /** isRunning */
    protected boolean f_25689_;

    public PanicGoal(final PathfinderMob mob, final double speed) {
        this.f_25684_ = mob;
        this.f_25685_ = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Minecraft's PanicGoal first looks for nearby water when the mob is on fire; this stub skips
     * that search and only tries a random spot.
     */
    @Override
    public boolean m_8036_() { return this.m_202729_() && this.m_25702_(); }

    /** shouldPanic */
    protected boolean m_202729_() { return this.f_25684_.m_21188_() != null || this.f_25684_.m_6060_(); }

    /** findRandomPosition */
    protected boolean m_25702_() {
        final Vec3 pos = DefaultRandomPos.m_148403_(this.f_25684_, 5, 4);
        if (pos == null) return false;
        this.f_25686_ = pos.f_82479_;
        this.f_25687_ = pos.f_82480_;
        this.f_25688_ = pos.f_82481_;
        return true;
    }

    @Override
    public void m_8056_() {
        this.f_25684_.m_21573_().m_26519_(this.f_25686_, this.f_25687_, this.f_25688_, this.f_25685_);
        this.f_25689_ = true;
    }

    @Override
    public void m_8041_() { this.f_25689_ = false; }

    @Override
    public boolean m_8045_() { return !this.f_25684_.m_21573_().m_26571_(); }
}
