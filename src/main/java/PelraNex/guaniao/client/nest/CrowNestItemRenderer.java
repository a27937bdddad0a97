/*
 * Renders the crow nest item with GeckoLib through a private model that names the nest's geometry,
 * texture and animation files.
 */
package PelraNex.guaniao.client.nest;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.nest.CrowNestItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CrowNestItemRenderer extends GeoItemRenderer<CrowNestItem> {
	public CrowNestItemRenderer() {
		super(new Model());
	}

	/**
	 * Each getter builds a new location from GuaniaoMod.MOD_ID on every call. The texture is taken
	 * from the block texture folder, so the item and the placed block share one image.
	 */
	private static final class Model extends GeoModel<CrowNestItem> {
		@Override
		public ResourceLocation getModelResource(CrowNestItem animatable) {
			return new ResourceLocation(GuaniaoMod.MOD_ID, "geo/crow_nest.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(CrowNestItem animatable) {
			return new ResourceLocation(GuaniaoMod.MOD_ID, "textures/block/crow_nest.png");
		}

		@Override
		public ResourceLocation getAnimationResource(CrowNestItem animatable) {
			return new ResourceLocation(GuaniaoMod.MOD_ID, "animations/crow_nest.animation.json");
		}
	}
}
