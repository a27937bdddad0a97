/*
 * Provides the item form of a crow nest block as a GeckoLib animatable. The item owns one
 * animation cache created with itself as its owner. On the client it gives Forge an extension
 * whose custom renderer is a CrowNestItemRenderer. No animation controllers are registered.
 */
package PelraNex.guaniao.content.nest;

import PelraNex.guaniao.client.nest.CrowNestItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrowNestItem extends BlockItem implements GeoItem {
	/**
	 * Created once per item instance and returned unchanged by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

	public CrowNestItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private CrowNestItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// The renderer is built the first time it is requested and then reused for later
				// calls.
				if (renderer == null) {
					renderer = new CrowNestItemRenderer();
				}
				return renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animationCache;
	}
}
