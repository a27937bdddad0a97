/*
 * Declares the mod's blocks as deferred entries: the crow nest, three bird cages that differ only
 * by BirdCageVariant, and the frame workbench. Each is built from m_284310_ properties when the
 * block registry fires. The name strings become the registry paths under the mod id.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.cage.BirdCageBlock;
import PelraNex.guaniao.content.cage.BirdCageVariant;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchBlock;
import PelraNex.guaniao.content.nest.CrowNestBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, GuaniaoMod.MOD_ID);

    public static final RegistryObject<Block> CROW_NEST = BLOCKS.register("crow_nest",
            () -> new CrowNestBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> SMALL_BIRD_CAGE = birdCage("small_bird_cage", BirdCageVariant.SMALL);
    public static final RegistryObject<Block> MEDIUM_BIRD_CAGE = birdCage("medium_bird_cage", BirdCageVariant.MEDIUM);
    public static final RegistryObject<Block> LARGE_BIRD_CAGE = birdCage("large_bird_cage", BirdCageVariant.LARGE);
    public static final RegistryObject<Block> FRAME_WORKBENCH = BLOCKS.register("frame_workbench",
            () -> new FrameWorkbenchBlock(BlockBehaviour.Properties.m_284310_()));

    private GuaniaoBlocks() {
    }

    /**
     * The supplier captures the variant, so each cage is built with its own size only when Forge
     * asks for it. A new size also needs entries in GuaniaoItems and in the BIRD_CAGE block
     * entity's block list.
     */
    private static RegistryObject<Block> birdCage(final String name, final BirdCageVariant variant) {
        return BLOCKS.register(name, () -> new BirdCageBlock(variant, BlockBehaviour.Properties.m_284310_()));
    }
}
