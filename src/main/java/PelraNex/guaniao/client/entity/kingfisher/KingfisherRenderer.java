/*
 * Renders kingfishers through the shared head-tracking bird renderer, with the held-fish layer, a
 * per-bird scale and a small foot offset. During flight, the pose is pitched about a fixed point
 * inside the body. While the kingfisher is defecating, the body bone's local matrix is tracked on
 * the first pass and used to compute a world position for the dropping. That position is handed
 * back to the entity along with the partial tick. The same scaled foot offset goes into both the
 * rendered pose and the reported position, so the two line up.
 */
package PelraNex.guaniao.client.entity.kingfisher;

import PelraNex.guaniao.client.entity.BirdHeadTrackingRenderer;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public final class KingfisherRenderer extends BirdHeadTrackingRenderer<KingfisherEntity> {

    // Vertical foot alignment in model pixels, scaled with the bird's render scale.
    private static final float FOOT_OFFSET_PIXELS = -0.006486F;

    public KingfisherRenderer(EntityRendererProvider.Context context) {
        super(context, new KingfisherModel());
        this.f_114477_ = 0.1F;
        // Once registered, the layer is offered each bone as it renders, and it acts only on the
        // head.
        addRenderLayer(new KingfisherHeldFishLayer(this));
    }

    @Override
    public void preRender(PoseStack poseStack, KingfisherEntity animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, float red,
                          float green, float blue, float alpha) {
        float scale = animatable.getModelRenderScale();
        withScale(scale);
        if (!isReRender) {
            // Skipped on re-render passes so the pose is not shifted twice. At scale 1.0 this is
            // −0.006486 / 16, about −0.0004 blocks, a slight lowering.
            poseStack.m_252880_(0.0F, FOOT_OFFSET_PIXELS * scale / 16.0F, 0.0F);
        }
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Tilts a living, awake kingfisher by its flight pitch around a fixed pivot in the body.
     */
    @Override
    protected void applyRotations(KingfisherEntity animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick) {
        // The tilt is applied after the parent's rotations, so it acts in the already rotated body
        // frame.
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick);
        if (animatable.f_20919_ <= 0 && !animatable.m_5803_()) {
            float pitch = animatable.getFlightPitch(partialTick);
            if (pitch != 0.0F) {
                // Translate to the pivot (3.75 model pixels up, 0.3 along z), rotate, then
                // translate back, so the body swings about that point instead of the origin.
                poseStack.m_85837_(0.0, 0.234375, 0.01875);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
                poseStack.m_85837_(0.0, -0.234375, -0.01875);
            }
        }
    }

    /**
     * While the locally present kingfisher is defecating, tracks the body bone's matrix and
     * passes the resulting drop position to the entity.
     */
    @Override
    public void renderRecursively(PoseStack poseStack, KingfisherEntity animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        // Only the body bone on a first pass qualifies, and only when looking up this entity's id
        // in its level returns this very instance.
        boolean exporting = "body".equals(bone.getName())
                && !isReRender
                && animatable.getActivity() == KingfisherEntity.Activity.DEFECATE
                && animatable.m_9236_().m_6815_(animatable.m_19879_()) == animatable;
        // Tracking is set on every frame, so it switches off again as soon as any export condition
        // fails.
        if ("body".equals(bone.getName())) {
            bone.setTrackingMatrices(exporting);
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        // The matrix read below is only recorded when tracking was enabled before
        // super.renderRecursively ran.
        if (!exporting) {
            return;
        }

        // If the local matrix carries a doubled homogeneous component, subtract identity.
        Matrix4f local = new Matrix4f(bone.getLocalSpaceMatrix());
        if (Math.abs(local.m33() - 2.0F) < 0.001F) {
            local.sub(new Matrix4f());
        }
        // Drop anchor in model pixels relative to the bone pivot, converted to blocks.
        Vector4f raw = local.transform(new Vector4f(
                -bone.getPivotX() / 16.0F,
                (2.65F - bone.getPivotY()) / 16.0F,
                (2.7F - bone.getPivotZ()) / 16.0F,
                1.0F));
        // The entity position is interpolated with partialTick between the f_19790_..f_19792_
        // values and the current coordinates, and the bone-space offset is added on top.
        Vec3 origin = new Vec3(
                Mth.m_14139_(partialTick, animatable.f_19790_, animatable.m_20185_()),
                Mth.m_14139_(partialTick, animatable.f_19791_, animatable.m_20186_()),
                Mth.m_14139_(partialTick, animatable.f_19792_, animatable.m_20189_()));
        // The same scaled foot offset used in preRender is added here, so the reported point
        // follows the lowered model; at scale 1.0 it moves down about 0.0004 blocks.
        animatable.setDroppingRenderOrigin(origin.m_82520_(
                raw.x(),
                raw.y() + FOOT_OFFSET_PIXELS * animatable.getModelRenderScale() / 16.0F,
                raw.z()), partialTick);
    }
}
