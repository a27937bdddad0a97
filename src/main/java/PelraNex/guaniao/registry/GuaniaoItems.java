package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, GuaniaoMod.MOD_ID);

    public static final RegistryObject<Item> FILM = ITEMS.register("film", () -> new Item(new Item.Properties()));

    private GuaniaoItems() {
    }
}
