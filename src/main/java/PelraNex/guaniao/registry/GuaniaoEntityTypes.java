package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class GuaniaoEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, GuaniaoMod.MOD_ID);

    private GuaniaoEntityTypes() {
    }
}
