// Stand-in for Minecraft's BlockHitResult: a block that was hit, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(final Vec3 location, final BlockPos blockPos) {
        super(location);
        this.blockPos = blockPos;
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return this.blockPos; }

    @Override
    public Type m_6662_() { return Type.BLOCK; }
}
