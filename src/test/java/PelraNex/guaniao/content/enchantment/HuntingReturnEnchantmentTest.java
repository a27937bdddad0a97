/*
 * Reads GuaniaoEnchantments.HUNTING_RETURN after boot and checks its VERY_RARE rarity, a value of
 * 1 from one getter, and three boolean flags. It must be incompatible with BURIAL_PLUME and
 * RIVEN_PLUME, checked from each side once, yet compatible with an unrelated enchantment.
 */
package PelraNex.guaniao.content.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.example.GuaniaoExample;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import org.junit.jupiter.api.Test;

class HuntingReturnEnchantmentTest {
    @Test
    void isARareSingleLevelTreasureThatRefusesThePlumes() {
        // The returned host is not used; the call only has to happen before the registry holders
        // below are read.
        GuaniaoExample.boot();
        final Enchantment huntingReturn = GuaniaoEnchantments.HUNTING_RETURN.get();
        assertEquals(Enchantment.Rarity.VERY_RARE, huntingReturn.m_44699_());
        assertEquals(1, huntingReturn.m_6586_());
        assertTrue(huntingReturn.m_6591_());
        assertFalse(huntingReturn.m_6594_());
        assertFalse(huntingReturn.m_6592_());
        assertFalse(huntingReturn.m_44695_(GuaniaoEnchantments.BURIAL_PLUME.get()));
        assertFalse(GuaniaoEnchantments.RIVEN_PLUME.get().m_44695_(huntingReturn));
        // An unregistered anonymous enchantment in the FEATHER_FAN category, limited to the main
        // hand, serves as the compatible control.
        final Enchantment unrelated = new Enchantment(Enchantment.Rarity.COMMON, GuaniaoEnchantments.FEATHER_FAN,
                new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {
        };
        assertTrue(huntingReturn.m_44695_(unrelated));
    }
}
