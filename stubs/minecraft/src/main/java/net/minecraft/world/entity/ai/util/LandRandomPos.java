// Stand-in for Minecraft's LandRandomPos, with only the members this mod calls.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    /** getPos: a random spot within the range */
    @Nullable
    public static Vec3 m_148488_(final PathfinderMob mob, final int horizontalRange, final int verticalRange) {
        return DefaultRandomPos.m_148403_(mob, horizontalRange, verticalRange);
    }

    /** getPosTowards: a spot up to the horizontal range from the mob, on the side of the target (at the mob's height on the flat floor) */
    @Nullable
    public static Vec3 m_148492_(final PathfinderMob mob, final int horizontalRange, final int verticalRange, final Vec3 target) {
        return toward(mob, horizontalRange, target.m_82546_(mob.m_20182_()));
    }

    /** getPosAway: a spot up to the horizontal range from the mob, on the side away from the point */
    @Nullable
    public static Vec3 m_148521_(final PathfinderMob mob, final int horizontalRange, final int verticalRange, final Vec3 away) {
        return toward(mob, horizontalRange, mob.m_20182_().m_82546_(away));
    }

    @Nullable
    private static Vec3 toward(final PathfinderMob mob, final int horizontalRange, final Vec3 offset) {
        final Vec3 flat = new Vec3(offset.f_82479_, 0.0, offset.f_82481_);
        if (flat.m_82556_() < 1.0E-7) return DefaultRandomPos.m_148403_(mob, horizontalRange, 0);
        final double distance = horizontalRange / 2.0 + mob.m_217043_().m_188500_() * horizontalRange / 2.0;
        final double angle = Math.atan2(flat.f_82481_, flat.f_82479_) + (mob.m_217043_().m_188500_() - 0.5) * Math.PI / 2.0;
        return new Vec3(Math.floor(mob.m_20185_() + Math.cos(angle) * distance) + 0.5, mob.m_20186_(),
                Math.floor(mob.m_20189_() + Math.sin(angle) * distance) + 0.5);
    }
}
