package PelraNex.guaniao.content.bird.flight;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Whether a bird is kept from flying. */
public final class BirdFlightLock {
    private BirdFlightLock() {
    }

    /** A leashed bird stays on the ground. */
    public static boolean isFlightDisabled(final Entity bird) {
        return bird instanceof Mob mob && mob.m_21523_();
    }
}
