package PelraNex.guaniao.content.bird.mutation;

import net.minecraft.util.RandomSource;

/** A rare colour mutation of a bird; most birds have none. */
public enum BirdMutation {
    NONE,
    ALBINO,
    LEUCISTIC,
    MELANISTIC;

    private static final BirdMutation[] VALUES = values();
    private static final int MUTATION_CHANCE = 100;

    public static BirdMutation byId(final int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : NONE;
    }

    /** One bird in a hundred has a mutation, each as likely as the others. */
    public static BirdMutation randomMutation(final RandomSource random) {
        if (random.m_188503_(MUTATION_CHANCE) != 0) {
            return NONE;
        }
        return VALUES[1 + random.m_188503_(VALUES.length - 1)];
    }
}
