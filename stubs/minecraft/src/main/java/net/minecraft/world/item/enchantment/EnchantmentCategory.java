// Stand-in for Minecraft's EnchantmentCategory with Forge's create(name, predicate), with only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.item.Item;

public final class EnchantmentCategory {
    private final String name;
    /**
     * This is kept but never asked, while Minecraft's canEnchant tests items with it.
     */
    private final Predicate<Item> delegate;

    private EnchantmentCategory(final String name, final Predicate<Item> delegate) {
        this.name = name;
        this.delegate = delegate;
    }

    public static EnchantmentCategory create(final String name, final Predicate<Item> delegate) {
        return new EnchantmentCategory(name, delegate);
    }

    public String name() { return this.name; }
}
