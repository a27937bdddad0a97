/*
 * Registers the serializers for the bird dropping food recipe and the photograph frame recipe.
 * Recipe JSON names them by these paths under the mod id.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotographFrameRecipe;
import PelraNex.guaniao.content.dropping.BirdDroppingFoodRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, GuaniaoMod.MOD_ID);

    /**
     * SimpleCraftingRecipeSerializer only calls the recipe's constructor, so this recipe takes
     * nothing from its JSON beyond what that constructor receives. PHOTOGRAPH_FRAME supplies its
     * own Serializer instead.
     */
    public static final RegistryObject<RecipeSerializer<BirdDroppingFoodRecipe>> BIRD_DROPPING_FOOD = RECIPE_SERIALIZERS.register("bird_dropping_food",
            () -> new SimpleCraftingRecipeSerializer<>(BirdDroppingFoodRecipe::new));
    public static final RegistryObject<RecipeSerializer<PhotographFrameRecipe>> PHOTOGRAPH_FRAME = RECIPE_SERIALIZERS.register("photograph_frame",
            PhotographFrameRecipe.Serializer::new);

    private GuaniaoRecipeSerializers() {
    }
}
