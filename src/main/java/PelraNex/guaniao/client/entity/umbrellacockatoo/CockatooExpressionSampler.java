package PelraNex.guaniao.client.entity.umbrellacockatoo;

import java.util.List;

/**
 * The crest curves of each expression level: the authored opening (keyframes in ticks from a closed crest)
 * and the pose the level holds. Level 0 is the closed crest.
 */
final class CockatooExpressionSampler {
    private final List<List<Key>> openings;

    CockatooExpressionSampler(List<List<Key>> openings) { this.openings = openings; }

    /** Crest feathers lifted and fanned out, in degrees. */
    record Pose(double lift, double spread) {
        static final Pose ZERO = new Pose(0, 0);

        Pose lerp(Pose to, double t) {
            return new Pose(lift + (to.lift - lift) * t, spread + (to.spread - spread) * t);
        }
    }

    record Key(double tick, Pose pose) {}

    int openingTicks(int level) {
        List<Key> keys = keys(level);
        return keys.isEmpty() ? 0 : (int) Math.ceil(keys.get(keys.size() - 1).tick());
    }

    Pose open(int level, double ticks) {
        Pose previous = Pose.ZERO;
        double previousTick = 0;
        for (Key key : keys(level)) {
            if (ticks < key.tick()) {
                return previous.lerp(key.pose(), (ticks - previousTick) / (key.tick() - previousTick));
            }
            previous = key.pose();
            previousTick = key.tick();
        }
        return previous;
    }

    Pose hold(int level) {
        List<Key> keys = keys(level);
        return keys.isEmpty() ? Pose.ZERO : keys.get(keys.size() - 1).pose();
    }

    private List<Key> keys(int level) {
        return level > 0 && level < openings.size() ? openings.get(level) : List.of();
    }
}
