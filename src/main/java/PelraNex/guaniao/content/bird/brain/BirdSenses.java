/*
 * Caches what a bird noticed on its last look around. tick() stores the nearest player within 16
 * blocks, dropping one for whom m_5833_ holds, and nearestPlayer() returns that stored result
 * until the next tick. dayTime() reads the level live on every call.
 */
package PelraNex.guaniao.content.bird.brain;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** What a bird noticed on its last look around: the nearest player and the time of day. */
public final class BirdSenses {
    /**
     * BirdSpeciesProfile.computeComfort also divides the player's distance by this range. A player
     * at 8 blocks gives a comfort of 0.5.
     */
    public static final double PLAYER_RANGE = 16.0D;
    private final PathfinderMob bird;
    @Nullable
    private Player nearestPlayer;

    public BirdSenses(final PathfinderMob bird) {
        this.bird = bird;
    }

    public void tick() {
        final Player player = this.bird.m_9236_().m_45930_(this.bird, PLAYER_RANGE);
        // A filtered-out player leaves null, which comfort treats as no player near.
        this.nearestPlayer = player == null || player.m_5833_() ? null : player;
    }

    @Nullable
    public Player nearestPlayer() {
        return this.nearestPlayer;
    }

    public long dayTime() {
        return this.bird.m_9236_().m_46468_();
    }

    public PathfinderMob bird() {
        return this.bird;
    }
}
