// Stand-in for Minecraft's MerchantOffer: one trade of a villager and its special price difference, with only
// the members this mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(final ItemStack baseCostA, final ItemStack result) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    /** getSpecialPriceDiff */
    public int m_45375_() { return this.specialPriceDiff; }

    /** setSpecialPriceDiff */
    public void m_45359_(final int diff) { this.specialPriceDiff = diff; }

    /** addToSpecialPriceDiff */
    public void m_45353_(final int add) { this.specialPriceDiff += add; }
}
