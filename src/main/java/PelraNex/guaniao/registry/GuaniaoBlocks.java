package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class GuaniaoBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, GuaniaoMod.MOD_ID);

    private GuaniaoBlocks() {
    }
}
