// Stand-in for Forge's ItemTooltipEvent (posted when the client builds an item's tooltip), with only the members this mod calls.
package net.minecraftforge.event.entity.player;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    @Nullable private final Player player;
    private final List<Component> toolTip;

    public ItemTooltipEvent(final ItemStack stack, @Nullable final Player player, final List<Component> toolTip) {
        this.stack = stack;
        this.player = player;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return this.stack; }

    public List<Component> getToolTip() { return this.toolTip; }
}
