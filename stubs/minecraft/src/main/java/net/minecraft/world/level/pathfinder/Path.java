// Stand-in for Minecraft's Path: the stand-in's navigation finds no way round anything, so a path is the straight
// line from the block the mob stood on to the target block; with only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<BlockPos> nodes;
    private boolean done;

    public Path(final BlockPos from, final BlockPos target) {
        this.nodes = from.equals(target) ? List.of(target) : List.of(from, target);
    }

    /** getNodeCount */
    public int m_77398_() { return this.nodes.size(); }

    /** getEntityPosAtNode: where the entity stands on that node */
    public Vec3 m_77382_(final Entity entity, final int index) {
        final BlockPos node = this.nodes.get(index);
        return new Vec3(node.m_123341_() + 0.5, node.m_123342_(), node.m_123343_() + 0.5);
    }

    /** getTarget */
    public BlockPos m_77406_() { return this.nodes.get(this.nodes.size() - 1); }

    /** canReach: a straight path always reaches its target */
    public boolean m_77403_() { return true; }

    /** isDone: the mob walked it to its end */
    public boolean m_77392_() { return this.done; }

    public void finish() { this.done = true; }
}
