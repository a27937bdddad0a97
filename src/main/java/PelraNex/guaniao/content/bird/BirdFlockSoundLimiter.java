package PelraNex.guaniao.content.bird;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Keeps a flock from calling all at once: the more birds of a kind around, the rarer each one calls. */
public final class BirdFlockSoundLimiter {
    private static final double RADIUS = 16.0D;
    private static final int MIN_GAP_TICKS = 10;
    private static final Map<Level, Map<EntityType<?>, Long>> LAST_CALL = new WeakHashMap<>();

    private BirdFlockSoundLimiter() {
    }

    /** The ambient interval times the number of birds of the bird's kind within 16 blocks (itself included). */
    public static int scaledAmbientInterval(final Mob bird, final int baseInterval) {
        final int flock = bird.m_9236_().m_6443_(bird.getClass(), bird.m_20191_().m_82400_(RADIUS),
                other -> other.m_6095_() == bird.m_6095_()).size();
        return baseInterval * Math.max(1, flock);
    }

    /** Whether the bird may call now: no bird of its kind in the level called in the last half second. */
    public static boolean allowAmbient(final Mob bird) {
        final Map<EntityType<?>, Long> calls = LAST_CALL.computeIfAbsent(bird.m_9236_(), ignored -> new HashMap<>());
        final long now = bird.m_9236_().m_46467_();
        final Long last = calls.get(bird.m_6095_());
        if (last != null && now - last < MIN_GAP_TICKS && now >= last) {
            return false;
        }
        calls.put(bird.m_6095_(), now);
        return true;
    }
}
