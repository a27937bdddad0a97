// Stand-in for Minecraft's DismountHelper, with only the members this mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class DismountHelper {
    /** isBlockFloorValid: a floor less than a block up */
    public static boolean m_38439_(final double floorHeight) { return !Double.isInfinite(floorHeight) && floorHeight < 1.0; }

    /** canDismountTo: the box is free of blocks and inside the world border */
    public static boolean m_38456_(final Level level, final LivingEntity passenger, final AABB box) {
        return level.m_45772_(box) && level.m_6857_().m_61937_(passenger.m_20183_());
    }
}
