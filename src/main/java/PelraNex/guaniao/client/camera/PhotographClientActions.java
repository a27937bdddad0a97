package PelraNex.guaniao.client.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Client actions of a hung photograph, looked up by name from the common entity code. */
public final class PhotographClientActions {
    private PhotographClientActions() {}

    public static void openScreen(ItemStack photograph) {
        Minecraft.m_91087_().m_91152_(new PhotographScreen(photograph));
    }
}
