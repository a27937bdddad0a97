/*
 * Custom crafting recipe that uses PrankFoodUtil to turn one eligible food and one dropping into a
 * prank food, so it has no fixed result. Matching and assembly share one grid scan: matches and
 * the m_5818_ bridge succeed only when assemble yields a non-empty stack, and m_5874_ forwards to
 * assemble.
 */
package PelraNex.guaniao.content.dropping;

import PelraNex.guaniao.registry.GuaniaoRecipeSerializers;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class BirdDroppingFoodRecipe extends CustomRecipe {
    public BirdDroppingFoodRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer container, @NotNull Level level) {
        return !assemble(container, level.m_9598_()).m_41619_();
    }

    // Exactly one eligible food and one dropping, and nothing else, in the grid.
    public @NotNull ItemStack assemble(CraftingContainer container, @NotNull RegistryAccess registryAccess) {
        ItemStack food = ItemStack.f_41583_;
        ItemStack dropping = ItemStack.f_41583_;
        int filled = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            filled++;
            // The dropping test comes first, so a stack that passes both tests counts as the
            // dropping. A second stack of the same kind, or any unrelated item, ends the scan with
            // an empty result.
            if (PrankFoodUtil.isDropping(stack)) {
                if (!dropping.m_41619_()) {
                    return ItemStack.f_41583_;
                }
                dropping = stack;
            } else if (PrankFoodUtil.isEligibleFood(stack)) {
                if (!food.m_41619_()) {
                    return ItemStack.f_41583_;
                }
                food = stack;
            } else {
                return ItemStack.f_41583_;
            }
        }
        // Example: food in slot 0 and a dropping in slot 4 give filled 2 with both set, so the
        // prank food is built. A lone food gives filled 1 and fails.
        if (filled != 2 || food.m_41619_() || dropping.m_41619_()) {
            return ItemStack.f_41583_;
        }
        return PrankFoodUtil.makePrankFood(food, dropping);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The grid needs room for two stacks, so a 1 by 1 grid is refused while 2 by 2 and 3 by 3
        // grids pass.
        return width * height >= 2;
    }

    @Override
    public @NotNull ItemStack m_8043_(@NotNull RegistryAccess registryAccess) {
        // The output depends on the inputs, so no fixed result item is reported.
        return ItemStack.f_41583_;
    }

    @Override
    public @NotNull RecipeSerializer<?> m_7707_() {
        return GuaniaoRecipeSerializers.BIRD_DROPPING_FOOD.get();
    }

    public @NotNull ItemStack m_5874_(CraftingContainer container, @NotNull RegistryAccess access) {
        return assemble(container, access);
    }

    public boolean m_5818_(CraftingContainer container, @NotNull Level level) {
        return matches(container, level);
    }
}
