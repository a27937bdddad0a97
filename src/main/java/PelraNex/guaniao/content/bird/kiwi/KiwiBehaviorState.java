package PelraNex.guaniao.content.bird.kiwi;

/** What a kiwi is doing: its goals set it, its model plays it. */
public enum KiwiBehaviorState {
    AWAKE,
    LISTENING,
    RETURNING_HOME;

    public static KiwiBehaviorState byId(final int id) {
        final KiwiBehaviorState[] values = values();
        return id >= 0 && id < values.length ? values[id] : AWAKE;
    }
}
