// Stand-in for Minecraft's Ingredient: the items a recipe slot takes (by item id), with only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Matches a stack by its item alone. The JSON form takes only a single "item" key, whereas the
 * game also takes a "tag" key and arrays of choices.
 */
public final class Ingredient implements Predicate<ItemStack> {
    /** EMPTY: takes only an empty slot */
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(final List<Item> items) {
        this.items = items;
    }

    @Override
    public boolean test(final ItemStack stack) {
        return this.items.isEmpty() ? stack.m_41619_() : this.items.contains(stack.m_41720_());
    }

    /** fromJson: {"item": id} */
    public static Ingredient m_43917_(final JsonObject json) {
        return new Ingredient(List.of(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(GsonHelper.m_13906_(json, "item")))));
    }

    /** toNetwork */
    public void m_43923_(final FriendlyByteBuf buffer) {
        buffer.m_130130_(this.items.size());
        for (final Item item : this.items) buffer.m_130072_(BuiltInRegistries.f_257033_.m_7981_(item).toString(), 256);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(final FriendlyByteBuf buffer) {
        final Item[] items = new Item[buffer.m_130242_()];
        for (int i = 0; i < items.length; i++) items[i] = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(buffer.m_130136_(256)));
        return new Ingredient(List.of(items));
    }
}
