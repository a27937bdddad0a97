/*
 * Defines a very rare main-hand enchantment for the FEATHER_FAN category that is fixed at level 1
 * and cannot be combined with the BURIAL_PLUME or RIVEN_PLUME enchantments.
 */
package PelraNex.guaniao.content.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

public final class HuntingReturnEnchantment extends Enchantment {
	public HuntingReturnEnchantment() {
		super(Rarity.VERY_RARE, GuaniaoEnchantments.FEATHER_FAN, new EquipmentSlot[] { EquipmentSlot.MAINHAND });
	}

	@Override public int m_44702_() { return 1; }
	@Override public int m_6586_() { return 1; }
	@Override public boolean m_6591_() { return true; }
	@Override public boolean m_6594_() { return false; }
	@Override public boolean m_6592_() { return false; }

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Both plume enchantments are fetched with get() on every call, and any other enchantment
		// must still pass the superclass compatibility check.
		return other != GuaniaoEnchantments.BURIAL_PLUME.get()
				&& other != GuaniaoEnchantments.RIVEN_PLUME.get()
				&& super.m_5975_(other);
	}
}
