/*
 * Adds grey lines to the tooltip of GuaniaoItems.NIKON_D750 and leaves other items' tooltips
 * unchanged. When Screen.m_96638_() is true, it appends an opening line and then each line from
 * CameraHelpScreen.controlLines(). Otherwise it appends one hint line naming the left shift key.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.registry.GuaniaoItems;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class CameraTooltipEvents {
    private CameraTooltipEvents() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().m_150930_(GuaniaoItems.NIKON_D750.get())) return;
        if (Screen.m_96638_()) {
            event.getToolTip().add(Component.m_237115_("tooltip.guaniao.camera.open")
                    .m_130940_(ChatFormatting.GRAY));
            for (Component line : CameraHelpScreen.controlLines()) {
                // Each control line is styled through the result of m_6881_() rather than through
                // the shared line object.
                event.getToolTip().add(line.m_6881_().m_130940_(ChatFormatting.GRAY));
            }
        } else {
            // The hint's translation key takes the left-shift key's own translation key as its
            // argument.
            event.getToolTip().add(Component.m_237110_("tooltip.guaniao.camera.help",
                    Component.m_237115_("key.keyboard.left.shift")).m_130940_(ChatFormatting.GRAY));
        }
    }
}
