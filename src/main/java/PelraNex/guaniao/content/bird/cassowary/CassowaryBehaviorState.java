package PelraNex.guaniao.content.bird.cassowary;

/** What a cassowary is doing: its goals set it, its model plays it. */
public enum CassowaryBehaviorState {
    CALM,
    FORAGING,
    EATING,
    PECKING,
    LOOKING;

    public static CassowaryBehaviorState byId(final int id) {
        final CassowaryBehaviorState[] values = values();
        return id >= 0 && id < values.length ? values[id] : CALM;
    }
}
