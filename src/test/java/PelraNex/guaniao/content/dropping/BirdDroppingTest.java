/*
 * Covers three bird-dropping behaviours on the booted host's overworld. A dispenser holding three
 * BIRD_DROPPING_2 fires one projectile of variant TWO and keeps two. The prank recipe is loaded
 * from its classpath JSON and must match only one food plus one dropping. A villager hit by a
 * falling dropping keeps PRICE_PENALTY on its first offer after a price reset, while an untouched
 * villager's value stays 0.
 */
package PelraNex.guaniao.content.dropping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.BirdFoodSafety;
import PelraNex.guaniao.content.bird.BirdTags;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The bird dropping jobs: the dispenser, the prank food recipe and the villager's prices. */
class BirdDroppingTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    /**
     * Field initializers run in declaration order, so host is already booted when level reads its
     * overworld.
     */
    private final ServerLevel level = host.server().overworld();

    @Test
    void dispenserFiresOneDroppingOfItsVariantAndKeepsTheRest() {
        // The dispenser and the two villagers sit at x 9000, 9100.5 and 9200.5, far apart from one
        // another and from the other tests' spots near the origin.
        final BlockPos pos = new BlockPos(9000, 64, 0);
        this.level.m_7731_(pos, Blocks.f_50061_.m_49966_(), 3);
        final DispenserBlockEntity dispenser = (DispenserBlockEntity) this.level.m_7702_(pos);
        // Three droppings go into slot 0; after one firing the last assertion expects 2 to remain.
        dispenser.m_6836_(0, new ItemStack(GuaniaoItems.BIRD_DROPPING_2.get(), 3));
        ((DispenserBlock) Blocks.f_50061_).m_5824_(this.level, pos);
        // Every projectile of this class in the box around the dispenser is counted, so a count of
        // 1 means only one was fired.
        final List<BirdDroppingProjectileEntity> fired = this.level.m_6443_(BirdDroppingProjectileEntity.class,
                new AABB(pos).m_82400_(2.0), projectile -> true);
        assertEquals(1, fired.size());
        assertEquals(BirdDroppingVariant.TWO, fired.get(0).getVariant());
        assertTrue(fired.get(0).m_7846_().m_150930_(GuaniaoItems.BIRD_DROPPING_2.get()));
        assertEquals(1, fired.get(0).m_7846_().m_41613_());
        // Compared with a tolerance of 1.0E-6 because the computed value is a double and may not
        // be exactly 1.25.
        assertEquals(1.25, fired.get(0).m_20184_().m_82553_(), 1.0E-6);
        assertEquals(2, dispenser.m_8020_(0).m_41613_());
    }

    /**
     * Fills the 3x3 container from index 2 onward, so two stacks land in slots 2 and 3 and a third
     * in slot 4; the container is built with a null menu.
     */
    private static CraftingContainer grid(final ItemStack... stacks) {
        final TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < stacks.length; i++) grid.m_6836_(i + 2, stacks[i]);
        return grid;
    }

    @Test
    void prankRecipeFillsOneFoodWithOneDroppingAndNothingElse() throws Exception {
        final JsonObject json;
        // The recipe comes from the classpath resource; requireNonNull throws NullPointerException
        // at once if the file is not there.
        try (var in = getClass().getClassLoader().getResourceAsStream("data/guaniao/recipes/bird_dropping_food.json")) {
            json = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The JSON's own type field picks the registry entry, and that entry builds the recipe
        // from the same JSON under the id guaniao:bird_dropping_food.
        final CraftingRecipe recipe = (CraftingRecipe) BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation(json.get("type").getAsString()))
                .m_6729_(new ResourceLocation("guaniao", "bird_dropping_food"), json);
        final ItemStack berries = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "sweet_berries")), 5);
        final ItemStack dropping = new ItemStack(GuaniaoItems.BIRD_DROPPING_3.get());

        // Five sweet berries plus one BIRD_DROPPING_3 is the one combination expected to match.
        final CraftingContainer filled = grid(berries, dropping);
        assertTrue(recipe.m_5818_(filled, this.level));
        final ItemStack prank = recipe.m_5874_(filled, this.level.m_9598_());
        assertTrue(prank.m_150930_(berries.m_41720_()));
        // Although five berries were supplied, the result holds only one, the same item as the
        // berries.
        assertEquals(1, prank.m_41613_());
        // BirdFoodSafety.matchesClean rejecting the result for COCKATOO_FOODS shows that the food
        // is now marked as spoiled for birds.
        assertFalse(BirdFoodSafety.matchesClean(BirdTags.COCKATOO_FOODS, prank));

        final CraftingContainer twoDroppings = grid(dropping, new ItemStack(GuaniaoItems.BIRD_DROPPING_1.get()));
        assertFalse(recipe.m_5818_(twoDroppings, this.level));
        // Even when asked directly for a result, a non-matching grid must give an empty stack
        // rather than a prank food.
        assertTrue(recipe.m_5874_(twoDroppings, this.level.m_9598_()).m_41619_());
        // Adding any third item to the valid pair must make the recipe reject the grid.
        final CraftingContainer thirdItem = grid(berries, dropping, new ItemStack(Items.f_42516_));
        assertFalse(recipe.m_5818_(thirdItem, this.level));
        assertTrue(recipe.m_5874_(thirdItem, this.level.m_9598_()).m_41619_());
    }

    /**
     * Builds a villager at the given x, y 64 and z 0.5 with a single offer and adds it to the
     * level; index 0 of its offers is what the price checks read.
     */
    private Villager villager(final double x) {
        final Villager villager = EntityType.f_20492_.m_20615_(this.level);
        villager.m_6034_(x, 64.0, 0.5);
        villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42416_, 4), new ItemStack(Items.f_42516_)));
        this.level.m_7967_(villager);
        return villager;
    }

    @Test
    void villagerHitByADroppingKeepsItsPricePenaltyAcrossAReset() {
        final Villager pranked = villager(9100.5);
        final Villager untouched = villager(9200.5);
        final BirdDroppingProjectileEntity dropping = GuaniaoEntityTypes.BIRD_DROPPING_PROJECTILE.get().m_20615_(this.level);
        // The dropping starts at the pranked villager's x and z but 4 higher (68 against 64), with
        // a downward motion of 0.5.
        dropping.m_6034_(9100.5, 68.0, 0.5);
        dropping.m_20334_(0.0, -0.5, 0.0);
        this.level.m_7967_(dropping);
        // Ticks at most 20 times and stops as soon as the condition turns true; the next assertion
        // fails if it never does.
        for (int i = 0; i < 20 && !dropping.m_213877_(); i++) this.host.tick(1);
        assertTrue(dropping.m_213877_());

        // Both villagers go through the same reset and handler call, so the hit alone accounts for
        // the difference checked below.
        for (final Villager villager : List.of(pranked, untouched)) {
            villager.resetSpecialPrices();
            BirdDroppingPrankHandler.onTradePricesReset(villager);
        }
        assertEquals(BirdDroppingPrankHandler.PRICE_PENALTY, pranked.m_6616_().get(0).m_45375_());
        assertEquals(0, untouched.m_6616_().get(0).m_45375_());
    }
}
