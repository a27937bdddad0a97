// Stand-in for GeckoLib's GeoRenderer: draws a baked model bone by bone, with only the members this mod calls.
// Cubes are not drawn here (no GL); the pose follows each bone, a tracking bone keeps its matrix, and the render
// layers get every bone.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    /** The id of the animatable's animation manager. */
    long getInstanceId(T animatable);

    List<GeoRenderLayer<T>> getRenderLayers();

    /** Called before the model's bones are drawn, to move or scale the pose. */
    default void preRender(final PoseStack poseStack, final T animatable, final BakedGeoModel model, final MultiBufferSource bufferSource,
                           final VertexConsumer buffer, final boolean isReRender, final float partialTick, final int packedLight,
                           final int packedOverlay, final float red, final float green, final float blue, final float alpha) {
    }

    /** Moves the pose to the bone (rotated about its pivot), hands the bone to the render layers, then draws its children. */
    default void renderRecursively(final PoseStack poseStack, final T animatable, final GeoBone bone, final RenderType renderType,
                                   final MultiBufferSource bufferSource, final VertexConsumer buffer, final boolean isReRender,
                                   final float partialTick, final int packedLight, final int packedOverlay, final float red,
                                   final float green, final float blue, final float alpha) {
        poseStack.m_85836_();
        poseStack.m_252880_(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
        // Only the bone's rotation moves the pose; GeckoLib also applies the bone's position
        // offset and scale here.
        poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        poseStack.m_252880_(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
        if (bone.isTrackingMatrices() && this instanceof GeoEntityRenderer<?> entityRenderer) {
            bone.setLocalSpaceMatrix(new Matrix4f(entityRenderer.entityRenderTranslations).invert().mul(poseStack.m_85850_().m_252922_()));
        }
        if (!isReRender) {
            for (final GeoRenderLayer<T> layer : this.getRenderLayers()) {
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
            }
        }
        for (final GeoBone child : bone.getChildBones()) {
            this.renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight,
                    packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
