package PelraNex.guaniao.content.bird;

/** How a bird's legs cover the ground. */
public final class BirdWalkStride {
    private BirdWalkStride() {
    }

    /** A gait and the ground speed, in blocks per tick, at which its walk animation plays at normal speed. */
    public enum Gait {
        HOP(0.12D),
        WALK(0.1D),
        RUN(0.3D);

        private final double strideSpeed;

        Gait(final double strideSpeed) {
            this.strideSpeed = strideSpeed;
        }

        public double strideSpeed() {
            return this.strideSpeed;
        }
    }
}
