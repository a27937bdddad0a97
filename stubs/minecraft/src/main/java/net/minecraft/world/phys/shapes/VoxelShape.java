// Stand-in for Minecraft's VoxelShape: a union of boxes, with only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(final List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** toAabbs */
    public List<AABB> m_83299_() { return this.boxes; }
}
