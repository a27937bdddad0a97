// Stand-in for GeckoLib's GeoEntityRenderer: renders a GeoAnimatable entity with its GeoModel, with only the
// members this mod calls. Each render runs the entity's animation controllers, then walks the bones.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;
    /** The pose at the entity's position when it is rendered: bones' local space is taken from it. */
    protected Matrix4f entityRenderTranslations = new Matrix4f();

    public GeoEntityRenderer(final EntityRendererProvider.Context context, final GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation m_5478_(final T entity) { return this.model.getTextureResource(entity); }

    @Override
    public long getInstanceId(final T animatable) { return animatable.m_19879_(); }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return this.renderLayers; }

    public GeoEntityRenderer<T> addRenderLayer(final GeoRenderLayer<T> renderLayer) {
        this.renderLayers.add(renderLayer);
        return this;
    }

    /** Scales the model evenly when it is rendered. */
    public GeoEntityRenderer<T> withScale(final float scale) {
        this.scaleWidth = scale;
        this.scaleHeight = scale;
        return this;
    }

    @Override
    public void preRender(final PoseStack poseStack, final T animatable, final BakedGeoModel model, final MultiBufferSource bufferSource,
                          final VertexConsumer buffer, final boolean isReRender, final float partialTick, final int packedLight,
                          final int packedOverlay, final float red, final float green, final float blue, final float alpha) {
        poseStack.m_85841_(this.scaleWidth, this.scaleHeight, this.scaleWidth);
    }

    /** Turns the model to the entity's yaw (models face north). */
    protected void applyRotations(final T animatable, final PoseStack poseStack, final float ageInTicks, final float rotationYaw,
                                  final float partialTick) {
        // Only the yaw turn is applied here; GeckoLib's applyRotations also tips dying entities
        // over and handles the sleeping and spin-attack poses.
        poseStack.m_252781_(new Quaternionf().rotationY((180.0F - rotationYaw) * (float) (Math.PI / 180.0)));
    }

    /** render: the model turned to the entity's (body) yaw (models face north), animated for this frame, bone by bone. */
    @Override
    public void m_7392_(final T entity, final float entityYaw, final float partialTick, final PoseStack poseStack,
                        final MultiBufferSource bufferSource, final int packedLight) {
        poseStack.m_85836_();
        this.entityRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
        final BakedGeoModel baked = this.model.getBakedModel(this.model.getModelResource(entity));
        final RenderType renderType = this.model.getRenderType(entity, this.model.getTextureResource(entity));
        final VertexConsumer buffer = bufferSource.m_6299_(renderType);
        // The overlay is fixed at no overlay and the colour at opaque white, while GeckoLib passes
        // the entity's hurt-flash overlay.
        this.preRender(poseStack, entity, baked, bufferSource, buffer, false, partialTick, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        final float yaw = entity instanceof LivingEntity living ? Mth.m_14189_(partialTick, living.f_20884_, living.f_20883_) : entityYaw;
        this.applyRotations(entity, poseStack, entity.f_19797_ + partialTick, yaw, partialTick);
        // Limbs swing with the distance walked this tick, as the walk animation's speed does.
        final Vec3 movement = entity.m_20184_();
        final float limbSwingAmount = Math.min(1.0F, (float) Math.sqrt(movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_) * 4.0F);
        // Here limbSwing is always 0 and moving means an amount of at least 0.15, while GeckoLib
        // reads the living entity's walk animation and puts data such as TICK into the state,
        // which this state never gets.
        this.model.handleAnimations(entity, this.getInstanceId(entity), new AnimationState<>(entity, 0.0F, limbSwingAmount, partialTick, limbSwingAmount >= 0.15F));
        for (final GeoBone bone : baked.topLevelBones()) {
            this.renderRecursively(poseStack, entity, bone, renderType, bufferSource, buffer, false, partialTick, packedLight, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
        poseStack.m_85849_();
    }
}
