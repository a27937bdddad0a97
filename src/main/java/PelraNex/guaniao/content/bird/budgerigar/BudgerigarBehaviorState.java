/*
 * Lists a budgerigar's behaviour states, and byId turns a stored ordinal back into a state.
 */
package PelraNex.guaniao.content.bird.budgerigar;

public enum BudgerigarBehaviorState {
    IDLE,
    CURIOUS,
    FOLLOWING,
    FORAGING,
    WALKING,
    FLEEING,
    ALERT,
    PREENING,
    DANCING,
    SLEEPING,
    ROOSTING,
    EATING;

    /**
     * Caching values() avoids a fresh array copy on every lookup.
     */
    private static final BudgerigarBehaviorState[] VALUES = values();

    public static BudgerigarBehaviorState byId(int id) {
        // Ids out of range, such as -1 or 12, fall back to IDLE.
        return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
    }

    /** Fleeing, or still on the alert after a fright. */
    public boolean isEscape() {
        return this == FLEEING || this == ALERT;
    }
}
