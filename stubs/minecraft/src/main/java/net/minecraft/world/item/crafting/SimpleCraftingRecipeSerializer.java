// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: makes a custom crafting recipe from its id and the
// "category" of its JSON (misc when absent), with only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(final Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(final ResourceLocation id, final JsonObject json) {
        final String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return this.constructor.create(id, CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)));
    }

    @Override
    public T m_8005_(final ResourceLocation id, final FriendlyByteBuf buffer) {
        return this.constructor.create(id, CraftingBookCategory.values()[buffer.m_130242_()]);
    }

    @Override
    public void m_6178_(final FriendlyByteBuf buffer, final T recipe) {
        buffer.m_130130_(recipe.m_245232_().ordinal());
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
