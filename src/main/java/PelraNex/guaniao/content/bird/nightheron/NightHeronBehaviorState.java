package PelraNex.guaniao.content.bird.nightheron;

/** What a night heron is doing: its goals and its flight set it, its model plays it. */
public enum NightHeronBehaviorState {
    IDLE,
    FORAGING,
    EATING,
    SOCIAL_SPACING,
    ROOSTING,
    ALERT_FREEZE,
    FLEEING,
    TRANSIT_FLIGHT,
    LANDING;

    public static NightHeronBehaviorState byId(final int id) {
        final NightHeronBehaviorState[] values = values();
        return id >= 0 && id < values.length ? values[id] : IDLE;
    }

    /** Running from a fright: no other goal takes the bird. */
    public boolean isEscape() {
        return this == FLEEING;
    }

    public boolean isAirborne() {
        return this == TRANSIT_FLIGHT || this == LANDING;
    }
}
