/*
 * Lists what a sparrow is doing. byId turns a stored index back into a state and gives IDLE for
 * any index out of range, so the order of the constants must stay fixed.
 */
package PelraNex.guaniao.content.bird.sparrow;

public enum SparrowBehaviorState {
    IDLE,
    WALKING,
    FORAGING,
    PECKING,
    FOLLOWING,
    FLEEING,
    ALERT,
    ROOSTING;

    private static final SparrowBehaviorState[] VALUES = values();

    public static SparrowBehaviorState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
    }

    /** In the air: a flight away from a threat. */
    public boolean isAirborne() {
        return this == FLEEING;
    }
}
