// Stand-in for Minecraft's WeightedRandomList: entries picked at random in proportion to their weights.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;

    private WeightedRandomList(final List<? extends E> items) {
        this.items = List.copyOf(items);
    }

    /** create */
    public static <E extends WeightedEntry> WeightedRandomList<E> m_146328_(final List<? extends E> items) {
        return new WeightedRandomList<>(items);
    }

    /** unwrap */
    public List<E> m_146338_() { return this.items; }

    /** getRandom: empty when the list has no weight */
    public Optional<E> m_216829_(final RandomSource random) {
        int total = 0;
        for (final E item : this.items) total += item.m_142631_().m_146281_();
        if (total <= 0) return Optional.empty();
        int pick = random.m_188503_(total);
        for (final E item : this.items) {
            pick -= item.m_142631_().m_146281_();
            if (pick < 0) return Optional.of(item);
        }
        return Optional.empty();
    }
}
