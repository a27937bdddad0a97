// Stand-in for Minecraft's Enchantment, with only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public abstract class Enchantment {
    private final Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;

    protected Enchantment(final Rarity rarity, final EnchantmentCategory category, final EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getRarity */
    public Rarity m_44699_() { return this.rarity; }

    /** getMinLevel */
    public int m_44702_() { return 1; }

    /** getMaxLevel */
    public int m_6586_() { return 1; }

    /** isTreasureOnly */
    public boolean m_6591_() { return false; }

    /** isTradeable */
    public boolean m_6594_() { return true; }

    /** isDiscoverable */
    public boolean m_6592_() { return true; }

    /** checkCompatibility: by default only a different enchantment */
    protected boolean m_5975_(final Enchantment other) { return this != other; }

    /** isCompatibleWith: both sides must accept */
    public final boolean m_44695_(final Enchantment other) { return this.m_5975_(other) && other.m_5975_(this); }

    public enum Rarity {
        COMMON,
        UNCOMMON,
        RARE,
        VERY_RARE
    }
}
