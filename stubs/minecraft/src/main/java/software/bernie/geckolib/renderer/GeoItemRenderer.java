// Stand-in for GeckoLib's GeoItemRenderer: an item renderer drawing its GeoModel; no drawing happens here.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    protected final GeoModel<T> model;

    /**
     * Draws nothing, unlike GeckoLib's item renderer.
     */
    public GeoItemRenderer(final GeoModel<T> model) {
        this.model = model;
    }
}
