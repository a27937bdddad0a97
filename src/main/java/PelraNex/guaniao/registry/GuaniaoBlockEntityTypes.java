/*
 * Registers the block entity types for the bird cages, the crow nest and the frame workbench. The
 * suppliers run only once this DeferredRegister is attached to the mod event bus. Each supplier
 * resolves its blocks with get() at that point, which works because Forge fills the block registry
 * before block entity types.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.cage.BirdCageBlockEntity;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchBlockEntity;
import PelraNex.guaniao.content.nest.CrowNestBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoBlockEntityTypes {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, GuaniaoMod.MOD_ID);

    /**
     * One type serves all three cage sizes, so a cage block left out of this list would not be a
     * valid host for BirdCageBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<BirdCageBlockEntity>> BIRD_CAGE = BLOCK_ENTITY_TYPES.register("bird_cage",
            () -> BlockEntityType.Builder.m_155273_(BirdCageBlockEntity::new, GuaniaoBlocks.SMALL_BIRD_CAGE.get(),
                    GuaniaoBlocks.MEDIUM_BIRD_CAGE.get(), GuaniaoBlocks.LARGE_BIRD_CAGE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<CrowNestBlockEntity>> CROW_NEST = BLOCK_ENTITY_TYPES.register("crow_nest",
            () -> BlockEntityType.Builder.m_155273_(CrowNestBlockEntity::new, GuaniaoBlocks.CROW_NEST.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<FrameWorkbenchBlockEntity>> FRAME_WORKBENCH = BLOCK_ENTITY_TYPES.register("frame_workbench",
            () -> BlockEntityType.Builder.m_155273_(FrameWorkbenchBlockEntity::new, GuaniaoBlocks.FRAME_WORKBENCH.get()).m_58966_(null));

    private GuaniaoBlockEntityTypes() {
    }
}
