// Stand-in for Minecraft's Blocks: the vanilla blocks this mod and the host's flat floor use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block");

    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks");
    /** WHITE_WOOL */
    public static final Block f_50041_ = register("white_wool");
    /** GLASS_PANE */
    public static final Block f_50185_ = register("glass_pane");
    /** WATER */
    public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block");
    /** CAMPFIRE */
    public static final Block f_50683_ = register("campfire");
    /** SOUL_CAMPFIRE */
    public static final Block f_50684_ = register("soul_campfire");
    /** CACTUS */
    public static final Block f_50128_ = register("cactus");
    /** SUGAR_CANE */
    public static final Block f_50130_ = register("sugar_cane", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** BAMBOO */
    public static final Block f_50571_ = register("bamboo");
    /** FIRE */
    public static final Block f_50083_ = register("fire", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** SOUL_FIRE */
    public static final Block f_50084_ = register("soul_fire", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** POWDER_SNOW */
    public static final Block f_152499_ = register("powder_snow", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** SWEET_BERRY_BUSH */
    public static final Block f_50685_ = register("sweet_berry_bush", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** WITHER_ROSE */
    public static final Block f_50070_ = register("wither_rose", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** DISPENSER */
    public static final Block f_50061_ = register("dispenser", new DispenserBlock(BlockBehaviour.Properties.m_284310_()));
    /** GRAVEL */
    public static final Block f_49994_ = register("gravel");
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland");
    /** CLAY */
    public static final Block f_50129_ = register("clay");
    /** MOSS_BLOCK */
    public static final Block f_152544_ = register("moss_block");
    /** MUD */
    public static final Block f_220864_ = register("mud");

    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand");
    /** ROOTED_DIRT */
    public static final Block f_152481_ = register("rooted_dirt");

    public static Block register(final String id) {
        // Unlike vanilla, where most of these blocks have their own class and settings (water is a
        // LiquidBlock, campfire a CampfireBlock), each block made here is a plain Block with
        // default properties and no behaviour of its own.
        return register(id, new Block(BlockBehaviour.Properties.m_284310_()));
    }

    private static Block register(final String id, final Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), block);
    }
}
