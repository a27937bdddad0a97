package PelraNex.guaniao.content.bird.flock;

import java.util.List;

import net.minecraft.world.entity.Mob;

/** Finds a bird's flock mates. */
public final class BirdFlockManager {
    private BirdFlockManager() {
    }

    /** The living birds of the class within the radius, the bird itself included. */
    public static <T extends Mob> List<T> nearby(final Mob bird, final Class<T> type, final double radius) {
        return bird.m_9236_().m_6443_(type, bird.m_20191_().m_82400_(radius), Mob::m_6084_);
    }
}
