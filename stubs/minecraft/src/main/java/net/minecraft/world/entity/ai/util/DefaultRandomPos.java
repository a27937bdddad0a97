// Stand-in for Minecraft's DefaultRandomPos, with only the members this mod calls.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** getPos: a random spot within the horizontal and vertical range (at the mob's height on the flat floor) */
    @Nullable
    public static Vec3 m_148403_(final PathfinderMob mob, final int horizontalRange, final int verticalRange) {
        final int dx = mob.m_217043_().m_188503_(2 * horizontalRange + 1) - horizontalRange;
        final int dz = mob.m_217043_().m_188503_(2 * horizontalRange + 1) - horizontalRange;
        return new Vec3(Math.floor(mob.m_20185_()) + dx + 0.5, mob.m_20186_(), Math.floor(mob.m_20189_()) + dz + 0.5);
    }
}
