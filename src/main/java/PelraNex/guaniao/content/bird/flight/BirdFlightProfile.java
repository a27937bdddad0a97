package PelraNex.guaniao.content.bird.flight;

/** How a kind of bird flies. */
public enum BirdFlightProfile {
    /**
     * SparrowEntity and the kinds built on it report SPARROW.
     */
    SPARROW,
    UMBRELLA_COCKATOO
}
