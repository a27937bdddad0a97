package PelraNex.guaniao.content.bird;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Which stacks a bird may eat. */
public final class BirdFoodSafety {
    private BirdFoodSafety() {
    }

    /** Whether the stack is a food of the tag that carries no extra data (no prank filling). */
    public static boolean matchesClean(final TagKey<Item> foods, final ItemStack stack) {
        return !stack.m_41619_() && stack.m_204117_(foods) && stack.m_41783_() == null;
    }
}
