/*
 * Shaped crafting recipe that changes the frame shape of an existing photograph. The serializer
 * reads a normal shaped recipe plus a frame_shape id, from JSON or the network, and wraps it with
 * that shape. Matching and assembly both look for the grid's one photograph that has an image.
 * Matching also requires that photograph's current shape to differ before it defers to the shaped
 * pattern check. Assembly copies the photograph and rewrites only its shape.
 */
package PelraNex.guaniao.content.camera;

import PelraNex.guaniao.registry.GuaniaoItems;
import PelraNex.guaniao.registry.GuaniaoRecipeSerializers;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public final class PhotographFrameRecipe extends ShapedRecipe {
    private final PhotographFrameStyle.Shape shape;

    private PhotographFrameRecipe(ShapedRecipe recipe, PhotographFrameStyle.Shape shape) {
        // Copies every field of the parsed shaped recipe except the result, which becomes
        // preview(shape) instead of whatever the JSON listed.
        super(recipe.m_6423_(), recipe.m_6076_(), recipe.m_245232_(), recipe.m_44220_(), recipe.m_44221_(), recipe.m_7527_(), preview(shape), recipe.m_271738_());
        this.shape = shape;
    }

    private static ItemStack preview(PhotographFrameStyle.Shape shape) {
        // A fresh photograph has no frame tag and reads as DEFAULT, so a SQUARE preview ends up
        // square, oak, with no ornament; it serves only as the recipe's stored result.
        ItemStack stack = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        PhotographFrameStyle.write(stack, PhotographFrameStyle.read(stack).withShape(shape));
        return stack;
    }

    // The single photograph with an image in the grid, or empty if there is none or more than one.
    private ItemStack photograph(CraftingContainer container) {
        ItemStack result = ItemStack.f_41583_;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_150930_(GuaniaoItems.PHOTOGRAPH.get())) {
                continue;
            }
            // A second photograph, or one without an image, ends the whole search, so a blank
            // photograph next to an imaged one still yields empty.
            if (!result.m_41619_() || !PhotographData.hasImage(stack)) {
                return ItemStack.f_41583_;
            }
            result = stack;
        }
        return result;
    }

    @Override
    public boolean m_5818_(@NotNull CraftingContainer container, @NotNull Level level) {
        ItemStack source = photograph(container);
        // Rejecting a photograph already in this shape stops the recipe from turning an item into
        // an identical copy of itself.
        return !source.m_41619_() && PhotographFrameStyle.read(source).shape() != this.shape && super.m_5818_(container, level);
    }

    @Override
    @NotNull
    public ItemStack m_5874_(@NotNull CraftingContainer container, @NotNull RegistryAccess access) {
        ItemStack source = photograph(container);
        if (source.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // The copy keeps the source's data, including the image. The count is forced to one
        // because the grid stack may hold more.
        ItemStack result = source.m_41777_();
        result.m_41764_(1);
        // Material and ornament come from the source, so only the shape changes.
        PhotographFrameStyle.write(result, PhotographFrameStyle.read(source).withShape(this.shape));
        return result;
    }

    @Override
    @NotNull
    public RecipeSerializer<?> m_7707_() {
        return GuaniaoRecipeSerializers.PHOTOGRAPH_FRAME.get();
    }

    public static final class Serializer implements RecipeSerializer<PhotographFrameRecipe> {
        private final ShapedRecipe.Serializer shaped = new ShapedRecipe.Serializer();

        /**
         * Unlike Shape.fromId, which falls back to LEGACY, an unknown id here fails recipe loading
         * with an exception.
         */
        private static PhotographFrameStyle.Shape shape(String id) {
            for (PhotographFrameStyle.Shape shape : PhotographFrameStyle.Shape.values()) {
                if (shape.id().equals(id)) {
                    return shape;
                }
            }
            throw new JsonSyntaxException("Unknown photograph frame shape: " + id);
        }

        @Override
        @NotNull
        public PhotographFrameRecipe m_6729_(@NotNull ResourceLocation id, @NotNull JsonObject json) {
            return new PhotographFrameRecipe(this.shaped.m_6729_(id, json), shape(GsonHelper.m_13906_(json, "frame_shape")));
        }

        @Override
        @NotNull
        public PhotographFrameRecipe m_8005_(@NotNull ResourceLocation id, @NotNull FriendlyByteBuf buffer) {
            ShapedRecipe recipe = this.shaped.m_8005_(id, buffer);
            // The shape string follows the shaped recipe data, in the same order the write below
            // uses, and both sides limit it to 32 characters.
            return new PhotographFrameRecipe(recipe, shape(buffer.m_130136_(32)));
        }

        @Override
        public void m_6178_(@NotNull FriendlyByteBuf buffer, @NotNull PhotographFrameRecipe recipe) {
            this.shaped.m_6178_(buffer, recipe);
            buffer.m_130072_(recipe.shape.id(), 32);
        }
    }
}
