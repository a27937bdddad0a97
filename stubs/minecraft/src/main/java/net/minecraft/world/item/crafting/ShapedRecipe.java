// Stand-in for Minecraft's ShapedRecipe: a crafting recipe whose ingredients must lie in a pattern in the grid,
// with only the members this mod calls and overrides.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Shaped crafting whose pattern is used exactly as written. Unlike the game, this stub never tries
 * the mirrored pattern. Its JSON reader also does not trim empty edge rows or columns, caps no
 * pattern size, and does not reject key symbols that the pattern leaves unused.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private final boolean showNotification;

    public ShapedRecipe(final ResourceLocation id, final String group, final CraftingBookCategory category, final int width, final int height,
            final NonNullList<Ingredient> ingredients, final ItemStack result, final boolean showNotification) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public ResourceLocation m_6423_() { return this.id; }

    /** getGroup */
    public String m_6076_() { return this.group; }

    @Override
    public CraftingBookCategory m_245232_() { return this.category; }

    /** getWidth */
    public int m_44220_() { return this.width; }

    /** getHeight */
    public int m_44221_() { return this.height; }

    /** getIngredients */
    public NonNullList<Ingredient> m_7527_() { return this.ingredients; }

    /** showNotification */
    public boolean m_271738_() { return this.showNotification; }

    @Override
    public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }

    @Override
    public boolean m_8004_(final int width, final int height) { return width >= this.width && height >= this.height; }

    @Override
    public ItemStack m_8043_(final RegistryAccess access) { return this.result; }

    @Override
    public ItemStack m_5874_(final CraftingContainer container, final RegistryAccess access) { return this.result.m_41777_(); }

    /** matches: the pattern lies somewhere in the grid and every other slot is empty */
    @Override
    public boolean m_5818_(final CraftingContainer container, final Level level) {
        // Only the pattern as written is tried at each offset. The game also accepts a left-right
        // mirror of the pattern.
        for (int left = 0; left + this.width <= container.m_39347_(); left++) {
            for (int top = 0; top + this.height <= container.m_39346_(); top++) {
                if (this.matchesAt(container, left, top)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(final CraftingContainer container, final int left, final int top) {
        for (int x = 0; x < container.m_39347_(); x++) {
            for (int y = 0; y < container.m_39346_(); y++) {
                final int px = x - left, py = y - top;
                final Ingredient wanted = px >= 0 && py >= 0 && px < this.width && py < this.height
                        ? this.ingredients.get(px + py * this.width) : Ingredient.f_43901_;
                if (!wanted.test(container.m_8020_(x + y * container.m_39347_()))) return false;
            }
        }
        return true;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        /** fromJson: "pattern" rows, a "key" of one-character ingredients (space is empty) and a "result" item */
        @Override
        public ShapedRecipe m_6729_(final ResourceLocation id, final JsonObject json) {
            final Map<Character, Ingredient> key = new HashMap<>();
            key.put(' ', Ingredient.f_43901_);
            for (final Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "'");
                key.put(entry.getKey().charAt(0), Ingredient.m_43917_(entry.getValue().getAsJsonObject()));
            }
            final JsonArray pattern = json.getAsJsonArray("pattern");
            final int height = pattern.size();
            // An empty "pattern" array throws IndexOutOfBoundsException here. The game instead
            // throws a JsonSyntaxException for an empty pattern.
            final int width = pattern.get(0).getAsString().length();
            final NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (final JsonElement row : pattern) {
                if (row.getAsString().length() != width) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (final char symbol : row.getAsString().toCharArray()) {
                    final Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    ingredients.add(ingredient);
                }
            }
            final JsonObject result = json.getAsJsonObject("result");
            final ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(GsonHelper.m_13906_(result, "item"))),
                    result.has("count") ? result.get("count").getAsInt() : 1);
            // A category name that CraftingBookCategory does not define makes valueOf throw
            // IllegalArgumentException. The game falls back to misc in that case.
            final String category = json.has("category") ? json.get("category").getAsString() : "misc";
            return new ShapedRecipe(id, json.has("group") ? json.get("group").getAsString() : "",
                    CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)), width, height, ingredients, stack,
                    !json.has("show_notification") || json.get("show_notification").getAsBoolean());
        }

        @Override
        public ShapedRecipe m_8005_(final ResourceLocation id, final FriendlyByteBuf buffer) {
            final int width = buffer.m_130242_();
            final int height = buffer.m_130242_();
            final String group = buffer.m_130136_(32767);
            final CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            final NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (int i = 0; i < width * height; i++) ingredients.add(Ingredient.m_43940_(buffer));
            return new ShapedRecipe(id, group, category, width, height, ingredients, buffer.m_130267_(), buffer.readBoolean());
        }

        @Override
        public void m_6178_(final FriendlyByteBuf buffer, final ShapedRecipe recipe) {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130072_(recipe.group, 32767);
            buffer.m_130130_(recipe.category.ordinal());
            for (final Ingredient ingredient : recipe.ingredients) ingredient.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
            buffer.writeBoolean(recipe.showNotification);
        }
    }
}
