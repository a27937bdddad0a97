// Stand-in for Minecraft's VoxelShape: a union of boxes, with only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(final List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** toAabbs */
    public List<AABB> m_83299_() { return this.boxes; }

    /** isEmpty */
    public boolean m_83281_() { return this.boxes.isEmpty(); }

    /** max: the far side of its boxes along an axis, in the block's own coordinates */
    public double m_83297_(final Direction.Axis axis) {
        double max = 0.0;
        for (final AABB box : this.boxes) max = Math.max(max, axis == Direction.Axis.X ? box.f_82291_ : axis == Direction.Axis.Y ? box.f_82292_ : box.f_82293_);
        return max;
    }
}
