package PelraNex.guaniao.content.bird;

import PelraNex.guaniao.content.bird.flight.BirdFlightAware;

import net.minecraft.world.entity.Mob;

/** When a bird may turn its head to follow a player. */
public final class BirdHeadLookRules {
    private BirdHeadLookRules() {
    }

    /** Not while dead, without AI, asleep, flying or escaping. */
    public static boolean canTrack(final Mob bird) {
        if (!bird.m_6084_() || bird.m_21525_()) {
            return false;
        }
        if (bird instanceof BirdSleepWakeable sleeper && sleeper.isBirdSleeping()) {
            return false;
        }
        return !(bird instanceof BirdFlightAware flier && (flier.isBirdFlightActive() || flier.isBirdEscaping()));
    }
}
