// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: now and then a mob walks to a random spot on land nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(final PathfinderMob mob, final double speed, final float probability) {
        this.mob = mob;
        this.speedModifier = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188503_(120) != 0) return false;
        // This stub ignores probability and water and always asks DefaultRandomPos, unlike
        // Minecraft's goal, which uses both to pick LandRandomPos instead.
        this.wanted = DefaultRandomPos.m_148403_(this.mob, 10, 7);
        return this.wanted != null;
    }

    @Override
    public boolean m_8045_() { return !this.mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.wanted.f_82479_, this.wanted.f_82480_, this.wanted.f_82481_, this.speedModifier);
    }
}
