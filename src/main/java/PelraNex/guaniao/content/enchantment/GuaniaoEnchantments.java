/*
 * Registers the mod's enchantments through a deferred register: two plume enchantments share one
 * factory, and a custom category limits them to the item whose registry key is
 * guaniao:feather_fan.
 */
package PelraNex.guaniao.content.enchantment;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoEnchantments {
	public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, GuaniaoMod.MOD_ID);

	/** Enchantments for the feather fan, the item registered as guaniao:feather_fan. */
	public static final EnchantmentCategory FEATHER_FAN = EnchantmentCategory.create("FEATHER_FAN",
			item -> new ResourceLocation(GuaniaoMod.MOD_ID, "feather_fan").equals(ForgeRegistries.ITEMS.getKey(item)));

	/**
	 * Each registration calls plume afresh, so the two plumes are separate instances with
	 * identical settings.
	 */
	public static final RegistryObject<Enchantment> BURIAL_PLUME = ENCHANTMENTS.register("burial_plume", GuaniaoEnchantments::plume);
	public static final RegistryObject<Enchantment> RIVEN_PLUME = ENCHANTMENTS.register("riven_plume", GuaniaoEnchantments::plume);
	public static final RegistryObject<Enchantment> HUNTING_RETURN = ENCHANTMENTS.register("hunting_return", HuntingReturnEnchantment::new);

	private GuaniaoEnchantments() {
	}

	private static Enchantment plume() {
		// Rare, in the feather-fan category, and only for the main hand; the empty anonymous body
		// adds no behaviour of its own.
		return new Enchantment(Enchantment.Rarity.RARE, FEATHER_FAN, new EquipmentSlot[] { EquipmentSlot.MAINHAND }) {
		};
	}
}
