// Stand-in for Minecraft's Shapes, with only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    /** empty */
    public static VoxelShape m_83040_() { return new VoxelShape(List.of()); }

    /** box */
    public static VoxelShape m_83048_(final double x0, final double y0, final double z0, final double x1, final double y1, final double z1) {
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    /** or, of many shapes */
    public static VoxelShape m_83124_(final VoxelShape first, final VoxelShape... others) {
        final List<AABB> boxes = new ArrayList<>(first.m_83299_());
        for (final VoxelShape other : others) boxes.addAll(other.m_83299_());
        return new VoxelShape(List.copyOf(boxes));
    }
}
