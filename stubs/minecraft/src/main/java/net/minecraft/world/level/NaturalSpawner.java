// Stand-in for Minecraft's NaturalSpawner, with only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** isSpawnPositionOk: on the ground, solid ground under an empty block and the block above */
    public static boolean m_47051_(final SpawnPlacements.Type placement, final LevelReader level, final BlockPos pos, final EntityType<?> type) {
        if (placement != SpawnPlacements.Type.ON_GROUND) return placement.canSpawnAt(level, pos, type);
        final BlockPos above = pos.m_7494_();
        return !level.m_8055_(pos.m_7495_()).m_60795_()
                && m_47056_(level, pos, level.m_8055_(pos), level.m_6425_(pos), type)
                && m_47056_(level, above, level.m_8055_(above), level.m_6425_(above), type);
    }

    /** isValidEmptySpawnBlock: air without fluid */
    public static boolean m_47056_(final LevelReader level, final BlockPos pos, final BlockState state, final FluidState fluid, final EntityType<?> type) {
        return state.m_60795_() && fluid.m_76178_();
    }
}
