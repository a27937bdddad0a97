package PelraNex.guaniao.content.bird.brain;

import PelraNex.guaniao.content.bird.BirdActivitySchedule;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/**
 * A species' temperament and habits as its {@link BirdBrain} reads them. The defaults describe a plain
 * day-active bird; a species overrides what differs.
 */
public abstract class BirdSpeciesProfile {
    protected BirdSpeciesProfile() {
    }

    public float baseBoldness() {
        return 0.5f;
    }

    public float baseWariness() {
        return 0.5f;
    }

    public float baseActivity() {
        return 0.5f;
    }

    public float baseSociability() {
        return 0.5f;
    }

    public float baseFlightiness() {
        return 0.5f;
    }

    public boolean isActiveTime(BirdSenses senses) {
        return BirdActivitySchedule.DIURNAL.isActiveTime(senses.dayTime());
    }

    public boolean isRoostTime(BirdSenses senses) {
        return BirdActivitySchedule.DIURNAL.isRestTime(senses.dayTime());
    }

    public boolean isPreferredPrey(LivingEntity entity) {
        return false;
    }

    public boolean wantsMigrate(BirdBrain brain) {
        return false;
    }

    public boolean isTemptingPlayer(Player player) {
        return false;
    }

    public boolean isNearCover(PathfinderMob self) {
        return false;
    }

    public boolean isNearRoost(PathfinderMob self) {
        return false;
    }

    /** The scan budget one habitat scan of this species costs. */
    public int habitatScanCost() {
        return 1;
    }

    /** How at ease the bird is, 0 to 1: less with a player close by. */
    public float computeComfort(BirdSenses senses) {
        final Player player = senses.nearestPlayer();
        if (player == null || isTemptingPlayer(player)) {
            return 1.0f;
        }
        return (float) Math.min(1.0D, Math.sqrt(senses.bird().m_20280_(player)) / BirdSenses.PLAYER_RANGE);
    }

    public boolean wantsForage(BirdBrain brain) {
        return brain.motivation().hunger() > 0.4f && brain.motivation().fear() < 0.5f;
    }
}
