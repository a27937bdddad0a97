/*
 * Declares the mod's items: film, the photograph, four bird dropping items, the camera, block
 * items for the nest, cages and workbench, and spawn eggs for five species. Block items and spawn
 * eggs point at entries in GuaniaoBlocks and GuaniaoEntityTypes. Those entries are read inside
 * suppliers, so they resolve only when the item registry fires.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.bird.cockatoo.CockatooDefinition;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdDefinition;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowDefinition;
import PelraNex.guaniao.content.bird.kingfisher.KingfisherDefinition;
import PelraNex.guaniao.content.bird.ostrich.OstrichDefinition;
import PelraNex.guaniao.content.camera.CameraItem;
import PelraNex.guaniao.content.camera.PhotographItem;
import PelraNex.guaniao.content.nest.CrowNestItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, GuaniaoMod.MOD_ID);

    /**
     * A plain base Item with default properties, like the four dropping items below; none of these
     * has a custom class.
     */
    public static final RegistryObject<Item> FILM = ITEMS.register("film", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOGRAPH = ITEMS.register("photograph",
            () -> new PhotographItem(new Item.Properties()));
    public static final RegistryObject<Item> BIRD_DROPPING_1 = ITEMS.register("bird_dropping_1", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BIRD_DROPPING_2 = ITEMS.register("bird_dropping_2", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BIRD_DROPPING_3 = ITEMS.register("bird_dropping_3", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BIRD_DROPPING_4 = ITEMS.register("bird_dropping_4", () -> new Item(new Item.Properties()));
    /**
     * The only item here built with m_41487_(1) on its properties.
     */
    public static final RegistryObject<Item> NIKON_D750 = ITEMS.register("nikon_d750",
            () -> new CameraItem(new Item.Properties().m_41487_(1)));
    /**
     * The crow nest uses its own CrowNestItem class rather than the blockItem helper, but still
     * reads GuaniaoBlocks.CROW_NEST only inside the supplier.
     */
    public static final RegistryObject<Item> CROW_NEST = ITEMS.register("crow_nest",
            () -> new CrowNestItem(GuaniaoBlocks.CROW_NEST.get(), new Item.Properties()));
    public static final RegistryObject<Item> SMALL_BIRD_CAGE = blockItem("small_bird_cage", GuaniaoBlocks.SMALL_BIRD_CAGE);
    public static final RegistryObject<Item> MEDIUM_BIRD_CAGE = blockItem("medium_bird_cage", GuaniaoBlocks.MEDIUM_BIRD_CAGE);
    public static final RegistryObject<Item> LARGE_BIRD_CAGE = blockItem("large_bird_cage", GuaniaoBlocks.LARGE_BIRD_CAGE);
    public static final RegistryObject<Item> FRAME_WORKBENCH = blockItem("frame_workbench", GuaniaoBlocks.FRAME_WORKBENCH);
    /**
     * ForgeSpawnEggItem is handed the RegistryObject itself, not its value, so the egg can be
     * built before the entity type is resolved. Each egg's two colors come from that species'
     * Definition class.
     */
    public static final RegistryObject<Item> COCKATOO_SPAWN_EGG = ITEMS.register(CockatooDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.COCKATOO, CockatooDefinition.SPAWN_EGG_BASE_COLOR,
                    CockatooDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));
    public static final RegistryObject<Item> HUMMINGBIRD_SPAWN_EGG = ITEMS.register(HummingbirdDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.HUMMINGBIRD, HummingbirdDefinition.SPAWN_EGG_BASE_COLOR,
                    HummingbirdDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));
    public static final RegistryObject<Item> KINGFISHER_SPAWN_EGG = ITEMS.register(KingfisherDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.KINGFISHER, KingfisherDefinition.SPAWN_EGG_BASE_COLOR,
                    KingfisherDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));
    public static final RegistryObject<Item> OSTRICH_SPAWN_EGG = ITEMS.register(OstrichDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.OSTRICH, OstrichDefinition.SPAWN_EGG_BASE_COLOR,
                    OstrichDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));
    public static final RegistryObject<Item> JAVA_SPARROW_SPAWN_EGG = ITEMS.register(JavaSparrowDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.JAVA_SPARROW, JavaSparrowDefinition.SPAWN_EGG_BASE_COLOR,
                    JavaSparrowDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));

    private GuaniaoItems() {
    }

    /**
     * block.get() sits inside the supplier so it runs when the item registry fires, after Forge
     * has filled the block registry. Calling it while this class loads would fail, because the
     * block would not exist yet.
     */
    private static RegistryObject<Item> blockItem(final String name, final RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
