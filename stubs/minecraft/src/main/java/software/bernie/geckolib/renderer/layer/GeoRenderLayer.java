// Stand-in for GeckoLib's GeoRenderLayer: extra drawing on top of a GeoRenderer's model, with only the members
// this mod calls.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
    protected final GeoRenderer<T> renderer;

    public GeoRenderLayer(final GeoRenderer<T> renderer) {
        this.renderer = renderer;
    }

    /** Called for each bone as it is drawn, with the pose at that bone. */
    public void renderForBone(final PoseStack poseStack, final T animatable, final GeoBone bone, final RenderType renderType,
                              final MultiBufferSource bufferSource, final VertexConsumer buffer, final float partialTick,
                              final int packedLight, final int packedOverlay) {
    }
}
