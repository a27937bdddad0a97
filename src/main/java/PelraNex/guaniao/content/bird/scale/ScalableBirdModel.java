/*
 * Lets a bird model give its scale profile and individual scale; BirdModelScale.renderScale
 * combines them into the render scale.
 */
package PelraNex.guaniao.content.bird.scale;

/**
 * 鸟类模型的个体缩放契约。
 */
public interface ScalableBirdModel {

    BirdModelScaleProfile modelScaleProfile();

    float getIndividualModelScale();

    void setIndividualModelScale(float scale);

    default float getModelRenderScale() {
        return BirdModelScale.renderScale(modelScaleProfile(), getIndividualModelScale());
    }
}
