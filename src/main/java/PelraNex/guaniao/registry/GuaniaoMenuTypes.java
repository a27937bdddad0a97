/*
 * Registers the menu type for the frame workbench.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, GuaniaoMod.MOD_ID);

    /**
     * IForgeMenuType.create takes a factory that also receives the extra data buffer sent when the
     * menu opens, so FrameWorkbenchMenu needs a constructor of that shape.
     */
    public static final RegistryObject<MenuType<FrameWorkbenchMenu>> FRAME_WORKBENCH = MENU_TYPES.register("frame_workbench",
            () -> IForgeMenuType.create(FrameWorkbenchMenu::new));

    private GuaniaoMenuTypes() {
    }
}
