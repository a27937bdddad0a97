package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.bird.cockatoo.CockatooDefinition;
import PelraNex.guaniao.content.bird.hummingbird.HummingbirdDefinition;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, GuaniaoMod.MOD_ID);

    public static final RegistryObject<Item> FILM = ITEMS.register("film", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COCKATOO_SPAWN_EGG = ITEMS.register(CockatooDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.COCKATOO, CockatooDefinition.SPAWN_EGG_BASE_COLOR,
                    CockatooDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));
    public static final RegistryObject<Item> HUMMINGBIRD_SPAWN_EGG = ITEMS.register(HummingbirdDefinition.SPAWN_EGG_ID,
            () -> new ForgeSpawnEggItem(GuaniaoEntityTypes.HUMMINGBIRD, HummingbirdDefinition.SPAWN_EGG_BASE_COLOR,
                    HummingbirdDefinition.SPAWN_EGG_SPOT_COLOR, new Item.Properties()));

    private GuaniaoItems() {
    }
}
