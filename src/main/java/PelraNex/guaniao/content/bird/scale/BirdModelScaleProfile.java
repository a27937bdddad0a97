package PelraNex.guaniao.content.bird.scale;

/** A species' model size: its base render scale and how far one bird's own scale may stray from 1. */
public enum BirdModelScaleProfile {
    BUDGERIGAR(1.0F, 0.9F, 1.1F),
    COCKATIEL(1.0F, 0.9F, 1.1F),
    COCKATOO(1.0F, 0.9F, 1.12F),
    JAVA_SPARROW(1.0F, 0.92F, 1.08F),
    KINGFISHER(1.0F, 0.92F, 1.08F),
    OSTRICH(1.0F, 0.9F, 1.1F);

    private final float baseRenderScale;
    private final float minIndividualScale;
    private final float maxIndividualScale;

    BirdModelScaleProfile(final float baseRenderScale, final float minIndividualScale, final float maxIndividualScale) {
        this.baseRenderScale = baseRenderScale;
        this.minIndividualScale = minIndividualScale;
        this.maxIndividualScale = maxIndividualScale;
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
}
