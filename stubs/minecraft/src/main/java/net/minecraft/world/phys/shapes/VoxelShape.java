// Stand-in for Minecraft's VoxelShape: the stand-in's blocks are either empty or a full cube, with only the
// members this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(false);
    public static final VoxelShape BLOCK = new VoxelShape(true);
    private final boolean full;

    private VoxelShape(final boolean full) {
        this.full = full;
    }

    /** isEmpty */
    public boolean m_83281_() { return !this.full; }

    /** max: the far side along an axis, in the block's own coordinates */
    public double m_83297_(final Direction.Axis axis) { return this.full ? 1.0 : 0.0; }
}
