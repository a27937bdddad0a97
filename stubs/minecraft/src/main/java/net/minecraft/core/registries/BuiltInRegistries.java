// Stand-in for Minecraft's BuiltInRegistries, with only the registries this mod and its registers use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>("block", new ResourceLocation("minecraft", "air"));
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>("item", new ResourceLocation("minecraft", "air"));
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>("entity_type", null);
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>("block_entity_type", null);
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = new Registry<>("enchantment", null);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>("sound_event", null);
    /** RECIPE_SERIALIZER */
    public static final Registry<RecipeSerializer<?>> f_256769_ = new Registry<>("recipe_serializer", null);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>("menu", null);

    static {
        // Vanilla content registers itself into the maps above when its holders load.
        Items.bootstrap();
    }
}
