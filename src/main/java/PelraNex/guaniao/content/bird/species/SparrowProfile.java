/*
 * Tunes the shared bird brain for sparrows with a sociability of 0.8, cover and roost checks read
 * from block tags around and below the bird, a raised comfort, and hunger and fear thresholds for
 * foraging and leaving. The one shared INSTANCE holds no per-bird state.
 */
package PelraNex.guaniao.content.bird.species;

import PelraNex.guaniao.content.bird.brain.BirdBrain;
import PelraNex.guaniao.content.bird.brain.BirdSenses;
import PelraNex.guaniao.content.bird.brain.BirdSpeciesProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * 麻雀的物种行为配置：昼行，不捕猎；身边有灌丛或树叶作掩护时更自在，
 * 在树叶或树干上栖息。
 */
public final class SparrowProfile extends BirdSpeciesProfile {

    public static final SparrowProfile INSTANCE = new SparrowProfile();

    private static final int COVER_RADIUS = 3;

    private SparrowProfile() {
    }

    @Override
    public float baseSociability() {
        return 0.8f;
    }

    @Override
    public boolean isNearCover(PathfinderMob self) {
        BlockPos origin = self.m_20183_();
        Level level = self.m_9236_();
        // Scans a 7 by 4 by 7 box, from three blocks out on each side horizontally and from one
        // below to two above, and stops at the first block in BlockTags.f_13035_. That is at most
        // 196 lookups.
        for (int dx = -COVER_RADIUS; dx <= COVER_RADIUS; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -COVER_RADIUS; dz <= COVER_RADIUS; dz++) {
                    if (level.m_8055_(origin.m_7918_(dx, dy, dz)).m_204336_(BlockTags.f_13035_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isNearRoost(PathfinderMob self) {
        // Only the single block under the bird's position is tested, against either of the two
        // tags.
        BlockPos below = self.m_20183_().m_7495_();
        return self.m_9236_().m_8055_(below).m_204336_(BlockTags.f_13035_)
                || self.m_9236_().m_8055_(below).m_204336_(BlockTags.f_13106_);
    }

    /** A sparrow is at home near people; cover makes it bolder still. */
    @Override
    public float computeComfort(BirdSenses senses) {
        // Adds 0.25 to the base comfort, then another 0.25 when a player is present and cover is
        // near, capping at 1 after each step. A base of 0.4 gives 0.65, or 0.9 with both.
        float comfort = Math.min(1.0f, super.computeComfort(senses) + 0.25f);
        return senses.nearestPlayer() != null && isNearCover(senses.bird())
                ? Math.min(1.0f, comfort + 0.25f) : comfort;
    }

    /** A sparrow stays where it settled until it goes hungry there. */
    @Override
    public boolean wantsMigrate(BirdBrain brain) {
        // Only hunger decides leaving; fear plays no part.
        return brain.motivation().hunger() > 0.8f;
    }

    @Override
    public boolean wantsForage(BirdBrain brain) {
        // Hunger 0.5 with fear 0.6 does not forage, because fear is not below 0.5.
        return brain.motivation().hunger() > 0.3f && brain.motivation().fear() < 0.5f;
    }
}
