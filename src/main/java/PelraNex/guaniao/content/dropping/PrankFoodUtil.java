/*
 * Recognizes the four dropping items and clean bird foods, and makes a single prank food whose tag
 * names its dropping by registry id.
 */
package PelraNex.guaniao.content.dropping;

import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.registry.GuaniaoItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class PrankFoodUtil {
    // The dropping a prank food is filled with, by item id.
    public static final String FILLING_TAG = "GuaniaoPrankFilling";

    private PrankFoodUtil() {
    }

    public static boolean isDropping(ItemStack stack) {
        return stack.m_150930_(GuaniaoItems.BIRD_DROPPING_1.get()) || stack.m_150930_(GuaniaoItems.BIRD_DROPPING_2.get())
                || stack.m_150930_(GuaniaoItems.BIRD_DROPPING_3.get()) || stack.m_150930_(GuaniaoItems.BIRD_DROPPING_4.get());
    }

    // A clean bird food: one that is not filled yet.
    public static boolean isEligibleFood(ItemStack stack) {
        // A food qualifies when it is clean for any of the cockatoo, Java sparrow, kingfisher or
        // ostrich food tags.
        return BirdFoodSafety.matchesClean(BirdTags.COCKATOO_FOODS, stack) || BirdFoodSafety.matchesClean(BirdTags.JAVA_SPARROW_FOODS, stack)
                || BirdFoodSafety.matchesClean(BirdTags.KINGFISHER_FOODS, stack) || BirdFoodSafety.matchesClean(BirdTags.OSTRICH_FOODS, stack);
    }

    public static ItemStack makePrankFood(ItemStack food, ItemStack dropping) {
        ItemStack result = food.m_41777_();
        // The result always has a count of one, so filling from a stack of 16 foods yields a
        // single prank food.
        result.m_41764_(1);
        result.m_41784_().m_128359_(FILLING_TAG, String.valueOf(BuiltInRegistries.f_257033_.m_7981_(dropping.m_41720_())));
        return result;
    }
}
