/*
 * Creates a custom spawn placement type whose predicate first tries the standard ON_GROUND check
 * and, if that fails, accepts a position whose lower neighbour carries the BlockTags.f_13035_ tag,
 * provided the position and the one above it both pass NaturalSpawner.m_47056_.
 */
package PelraNex.guaniao.event;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NaturalSpawner;

final class BirdSpawnPlacements {
    /**
     * Created once, when the class initialises, pairing the fixed name with the predicate below.
     */
    static final SpawnPlacements.Type ON_GROUND_OR_LEAVES =
            SpawnPlacements.Type.create(
                    "GUANIAO_ON_GROUND_OR_LEAVES",
                    BirdSpawnPlacements::canSpawnOnGroundOrLeaves);

    private BirdSpawnPlacements() {
    }

    private static boolean canSpawnOnGroundOrLeaves(
            LevelReader level, BlockPos pos, EntityType<?> type) {
        // A null type is rejected before the level is queried, and either level check on pos also
        // rejects.
        if (type == null || !level.m_6857_().m_61937_(pos)
                || level.m_151570_(pos)) {
            return false;
        }
        if (NaturalSpawner.m_47051_(
                SpawnPlacements.Type.ON_GROUND,
                level, pos, type)) {
            return true;
        }

        // Otherwise allow spawning on top of leaves when there is room for the body.
        BlockPos below = pos.m_7495_();
        BlockPos above = pos.m_7494_();
        if (!level.m_151570_(below) && !level.m_151570_(above)
                && level.m_8055_(below).m_204336_(BlockTags.f_13035_)) {
            // Both pos and above must pass, so the entity needs a two-block-high gap over the
            // tagged block.
            return NaturalSpawner.m_47056_(
                    level, pos, level.m_8055_(pos),
                    level.m_6425_(pos), type)
                    && NaturalSpawner.m_47056_(
                    level, above, level.m_8055_(above),
                    level.m_6425_(above), type);
        }
        return false;
    }
}
