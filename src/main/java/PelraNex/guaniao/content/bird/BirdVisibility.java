package PelraNex.guaniao.content.bird;

/** How far away a bird is still drawn. */
public final class BirdVisibility {
    private static final double RENDER_DISTANCE = 64.0D;

    private BirdVisibility() {
    }

    /** Within 64 blocks times the view scale. */
    public static boolean shouldRender(final double distanceSqr, final double viewScale) {
        final double range = RENDER_DISTANCE * viewScale;
        return distanceSqr < range * range;
    }
}
