package PelraNex.guaniao.content.bird.scale;

/** A species' model size: its base render scale, how far one bird's own scale may stray from 1, and its standing height. */
public enum BirdModelScaleProfile {
    BUDGERIGAR(1.0F, 0.9F, 1.1F, 0.45F),
    COCKATIEL(1.0F, 0.9F, 1.1F, 0.55F),
    COCKATOO(1.0F, 0.9F, 1.12F, 0.7F),
    JAVA_SPARROW(1.0F, 0.92F, 1.08F, 0.24F),
    KINGFISHER(1.0F, 0.92F, 1.08F, 0.45F),
    LONG_TAILED_TIT(1.0F, 0.92F, 1.08F, 0.26F),
    MYNA(1.0F, 0.92F, 1.08F, 0.45F),
    OSTRICH(1.0F, 0.9F, 1.1F, 2.7F),
    SPARROW(1.0F, 0.92F, 1.08F, 0.3F);

    private final float baseRenderScale;
    private final float minIndividualScale;
    private final float maxIndividualScale;
    private final float targetHeightBlocks;

    BirdModelScaleProfile(final float baseRenderScale, final float minIndividualScale, final float maxIndividualScale,
            final float targetHeightBlocks) {
        this.baseRenderScale = baseRenderScale;
        this.minIndividualScale = minIndividualScale;
        this.maxIndividualScale = maxIndividualScale;
        this.targetHeightBlocks = targetHeightBlocks;
    }

    public float baseRenderScale() {
        return this.baseRenderScale;
    }

    public float minIndividualScale() {
        return this.minIndividualScale;
    }

    public float maxIndividualScale() {
        return this.maxIndividualScale;
    }

    /** The standing height of the model at render scale 1, in blocks. */
    public float targetHeightBlocks() {
        return this.targetHeightBlocks;
    }
}
