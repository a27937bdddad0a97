// Stand-in for Minecraft's BlockHitResult: a block that was hit, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(final Vec3 location, final BlockPos blockPos) {
        this(location, Direction.UP, blockPos, false);
    }

    public BlockHitResult(final Vec3 location, final Direction direction, final BlockPos blockPos, final boolean inside) {
        this(location, direction, blockPos, false, inside);
    }

    private BlockHitResult(final Vec3 location, final Direction direction, final BlockPos blockPos, final boolean miss, final boolean inside) {
        super(location);
        this.blockPos = blockPos;
        this.direction = direction;
        this.miss = miss;
    }

    /** miss: aimed at nothing (air) */
    public static BlockHitResult m_82426_(final Vec3 location, final Direction direction, final BlockPos blockPos) {
        return new BlockHitResult(location, direction, blockPos, true, false);
    }

    /** getDirection: the face that was hit */
    public Direction m_82434_() { return this.direction; }

    /** getBlockPos */
    public BlockPos m_82425_() { return this.blockPos; }

    @Override
    public Type m_6662_() { return this.miss ? Type.MISS : Type.BLOCK; }
}
