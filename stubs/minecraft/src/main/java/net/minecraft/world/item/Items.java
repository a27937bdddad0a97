// Stand-in for Minecraft's Items: the vanilla items this mod names, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only the vanilla items listed here, each under its minecraft id as a plain Item or,
 * for the ids passed to registerBlock, a BlockItem, all with default Properties. The game
 * registers every vanilla item and gives some limits: shears and elytra stack to one, and eggs to
 * sixteen. Here each stacks to 64, and none has food properties.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air");
    /** OAK_PLANKS */
    public static final Item f_42647_ = registerBlock("oak_planks");
    /** SPRUCE_PLANKS */
    public static final Item f_42700_ = registerBlock("spruce_planks");
    /** BIRCH_PLANKS */
    public static final Item f_42753_ = registerBlock("birch_planks");
    /** JUNGLE_PLANKS */
    public static final Item f_42794_ = registerBlock("jungle_planks");
    /** ACACIA_PLANKS */
    public static final Item f_42795_ = registerBlock("acacia_planks");
    /** DARK_OAK_PLANKS */
    public static final Item f_42796_ = registerBlock("dark_oak_planks");
    /** MANGROVE_PLANKS */
    public static final Item f_220174_ = registerBlock("mangrove_planks");
    /** CHERRY_PLANKS */
    public static final Item f_271154_ = registerBlock("cherry_planks");
    /** BAMBOO_PLANKS */
    public static final Item f_243694_ = registerBlock("bamboo_planks");
    /** CRIMSON_PLANKS */
    public static final Item f_42797_ = registerBlock("crimson_planks");
    /** WARPED_PLANKS */
    public static final Item f_42798_ = registerBlock("warped_planks");
    /** STONE */
    public static final Item f_41905_ = registerBlock("stone");
    /** ANDESITE */
    public static final Item f_42170_ = registerBlock("andesite");
    /** DIORITE */
    public static final Item f_42064_ = registerBlock("diorite");
    /** GRANITE */
    public static final Item f_41958_ = registerBlock("granite");
    /** DEEPSLATE */
    public static final Item f_151034_ = registerBlock("deepslate");
    /** BLACKSTONE */
    public static final Item f_42755_ = registerBlock("blackstone");
    /** BRICKS */
    public static final Item f_41995_ = registerBlock("bricks");
    /** STONE_BRICKS */
    public static final Item f_42018_ = registerBlock("stone_bricks");
    /** QUARTZ_BLOCK */
    public static final Item f_42157_ = registerBlock("quartz_block");
    /** PRISMARINE */
    public static final Item f_42192_ = registerBlock("prismarine");
    /** END_STONE */
    public static final Item f_42102_ = registerBlock("end_stone");
    /** SANDSTONE */
    public static final Item f_41856_ = registerBlock("sandstone");
    /** IRON_BLOCK */
    public static final Item f_41913_ = registerBlock("iron_block");
    /** GOLD_BLOCK */
    public static final Item f_41912_ = registerBlock("gold_block");
    /** COPPER_BLOCK */
    public static final Item f_151000_ = registerBlock("copper_block");
    /** AMETHYST_BLOCK */
    public static final Item f_150998_ = registerBlock("amethyst_block");
    /** WHITE_CONCRETE */
    public static final Item f_42246_ = registerBlock("white_concrete");
    /** ORANGE_CONCRETE */
    public static final Item f_42247_ = registerBlock("orange_concrete");
    /** MAGENTA_CONCRETE */
    public static final Item f_42248_ = registerBlock("magenta_concrete");
    /** LIGHT_BLUE_CONCRETE */
    public static final Item f_42249_ = registerBlock("light_blue_concrete");
    /** YELLOW_CONCRETE */
    public static final Item f_42303_ = registerBlock("yellow_concrete");
    /** LIME_CONCRETE */
    public static final Item f_42304_ = registerBlock("lime_concrete");
    /** PINK_CONCRETE */
    public static final Item f_42305_ = registerBlock("pink_concrete");
    /** GRAY_CONCRETE */
    public static final Item f_42306_ = registerBlock("gray_concrete");
    /** LIGHT_GRAY_CONCRETE */
    public static final Item f_42307_ = registerBlock("light_gray_concrete");
    /** CYAN_CONCRETE */
    public static final Item f_42308_ = registerBlock("cyan_concrete");
    /** PURPLE_CONCRETE */
    public static final Item f_42309_ = registerBlock("purple_concrete");
    /** BLUE_CONCRETE */
    public static final Item f_42310_ = registerBlock("blue_concrete");
    /** BROWN_CONCRETE */
    public static final Item f_42311_ = registerBlock("brown_concrete");
    /** GREEN_CONCRETE */
    public static final Item f_42312_ = registerBlock("green_concrete");
    /** RED_CONCRETE */
    public static final Item f_42313_ = registerBlock("red_concrete");
    /** BLACK_CONCRETE */
    public static final Item f_42314_ = registerBlock("black_concrete");
    /** WHITE_WOOL */
    public static final Item f_41870_ = registerBlock("white_wool");
    /** ORANGE_WOOL */
    public static final Item f_41871_ = registerBlock("orange_wool");
    /** MAGENTA_WOOL */
    public static final Item f_41872_ = registerBlock("magenta_wool");
    /** LIGHT_BLUE_WOOL */
    public static final Item f_41873_ = registerBlock("light_blue_wool");
    /** YELLOW_WOOL */
    public static final Item f_41874_ = registerBlock("yellow_wool");
    /** LIME_WOOL */
    public static final Item f_41875_ = registerBlock("lime_wool");
    /** PINK_WOOL */
    public static final Item f_41876_ = registerBlock("pink_wool");
    /** GRAY_WOOL */
    public static final Item f_41877_ = registerBlock("gray_wool");
    /** LIGHT_GRAY_WOOL */
    public static final Item f_41878_ = registerBlock("light_gray_wool");
    /** CYAN_WOOL */
    public static final Item f_41932_ = registerBlock("cyan_wool");
    /** PURPLE_WOOL */
    public static final Item f_41933_ = registerBlock("purple_wool");
    /** BLUE_WOOL */
    public static final Item f_41934_ = registerBlock("blue_wool");
    /** BROWN_WOOL */
    public static final Item f_41935_ = registerBlock("brown_wool");
    /** GREEN_WOOL */
    public static final Item f_41936_ = registerBlock("green_wool");
    /** RED_WOOL */
    public static final Item f_41937_ = registerBlock("red_wool");
    /** BLACK_WOOL */
    public static final Item f_41938_ = registerBlock("black_wool");
    /** COPPER_INGOT */
    public static final Item f_151052_ = register("copper_ingot");
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot");
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot");
    /** QUARTZ */
    public static final Item f_42692_ = register("quartz");
    /** AMETHYST_SHARD */
    public static final Item f_151049_ = register("amethyst_shard");
    /** VINE */
    public static final Item f_42029_ = registerBlock("vine");
    /** SHEARS */
    public static final Item f_42574_ = register("shears");
    /** FEATHER */
    public static final Item f_42402_ = register("feather");
    /** COD */
    public static final Item f_42526_ = register("cod");
    /** SALMON */
    public static final Item f_42527_ = register("salmon");
    /** PAPER */
    public static final Item f_42516_ = register("paper");

    /** COMPASS */
    public static final Item f_42522_ = register("compass");
    /** RECOVERY_COMPASS */
    public static final Item f_220211_ = register("recovery_compass");
    /** CLOCK */
    public static final Item f_42524_ = register("clock");
    /** SPYGLASS */
    public static final Item f_151059_ = register("spyglass");

    /** WHEAT_SEEDS */
    public static final Item f_42404_ = register("wheat_seeds");

    /** APPLE */
    public static final Item f_42410_ = register("apple");

    /** MELON_SEEDS */
    public static final Item f_42578_ = register("melon_seeds");

    /** SWEET_BERRIES */
    public static final Item f_42780_ = register("sweet_berries");

    static {
        for (final String id : new String[] {"oak_leaves", "oak_log", "poppy", "red_mushroom", "oak_sapling", "grass_block"}) registerBlock(id);
        for (final String id : new String[] {"stick", "nether_star", "heart_of_the_sea", "nautilus_shell", "elytra", "egg", "pumpkin_seeds", "beetroot_seeds", "wheat"}) register(id);
    }

    /** Loads this class and Blocks, and so registers the vanilla items and blocks. */
    public static void bootstrap() {
        Blocks.f_50016_.hashCode();
    }

    private static Item registerBlock(final String id) {
        final ResourceLocation location = new ResourceLocation("minecraft", id);
        Blocks.f_50016_.hashCode();
        // The game's Items never creates blocks. Here an id not yet in the block registry gets a
        // block from Blocks.register.
        final Block block = BuiltInRegistries.f_256975_.m_7804_(location) ? BuiltInRegistries.f_256975_.m_7745_(location) : Blocks.register(id);
        return BuiltInRegistries.f_257033_.register(location, new BlockItem(block, new Item.Properties()));
    }

    /**
     * The game uses item subclasses with their own behaviour, such as ShearsItem, CompassItem,
     * SpyglassItem, EggItem and ElytraItem. This stub makes every such item a plain Item.
     */
    private static Item register(final String id) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), new Item(new Item.Properties()));
    }
}
