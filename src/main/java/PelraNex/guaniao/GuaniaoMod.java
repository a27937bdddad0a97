/*
 * Mod entry point constructed by the loader. It attaches each deferred register to the mod bus,
 * sets up networking, registers the common frame-workbench config and hooks two setup listeners.
 * Common setup loads the global bird config from the config directory and queues the dispenser
 * behaviours onto the main thread. Client setup queues the binding of the frame-workbench menu
 * type to its screen.
 */
package PelraNex.guaniao;

import PelraNex.guaniao.client.camera.frame.FrameWorkbenchScreen;
import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdConfigScope;
import PelraNex.guaniao.config.FrameWorkbenchConfig;
import PelraNex.guaniao.content.dropping.BirdDroppingDispenserBehavior;
import PelraNex.guaniao.content.enchantment.GuaniaoEnchantments;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.registry.GuaniaoBlockEntityTypes;
import PelraNex.guaniao.registry.GuaniaoBlocks;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;
import PelraNex.guaniao.registry.GuaniaoItems;
import PelraNex.guaniao.registry.GuaniaoMenuTypes;
import PelraNex.guaniao.registry.GuaniaoRecipeSerializers;
import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.screens.MenuScreens;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod(GuaniaoMod.MOD_ID)
public final class GuaniaoMod {
    /**
     * Must match the id in the annotation and the modid of every subscriber class.
     */
    public static final String MOD_ID = "guaniao";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GuaniaoMod() {
        final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Deferred registers take effect only once attached to the mod bus here, and their entries
        // cannot be resolved with get() until the registry events have fired.
        GuaniaoBlocks.BLOCKS.register(modEventBus);
        GuaniaoItems.ITEMS.register(modEventBus);
        GuaniaoBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        GuaniaoMenuTypes.MENU_TYPES.register(modEventBus);
        GuaniaoEnchantments.ENCHANTMENTS.register(modEventBus);
        GuaniaoEntityTypes.ENTITY_TYPES.register(modEventBus);
        GuaniaoSoundEvents.SOUND_EVENTS.register(modEventBus);
        GuaniaoRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);
        GuaniaoNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, FrameWorkbenchConfig.SPEC);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        BirdConfigManager.load(BirdConfigScope.GLOBAL, FMLPaths.CONFIGDIR.get());
        // enqueueWork runs registerAll on the main thread after setup instead of on the parallel
        // setup worker.
        event.enqueueWork(BirdDroppingDispenserBehavior::registerAll);
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        // The menu type is resolved with get() inside the queued work, which runs after
        // registration, and is bound there to the screen constructor.
        event.enqueueWork(() -> MenuScreens.m_96206_(GuaniaoMenuTypes.FRAME_WORKBENCH.get(), FrameWorkbenchScreen::new));
    }
}
