// Stand-in for Minecraft's Item, with only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class Item implements ItemLike {
    @Nullable private IClientItemExtensions clientExtensions;

    public Item(final Properties properties) {
        // As Forge does on the client: the item hands over its client extensions while it is made.
        if (FMLEnvironment.dist.isClient()) this.initializeClient(extensions -> this.clientExtensions = extensions);
    }

    /** Forge: hands over this item's client extensions, such as a custom renderer. */
    public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
    }

    @Nullable
    public IClientItemExtensions clientExtensions() { return this.clientExtensions; }

    /** use: what using this item in a hand does; a plain item does nothing */
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** getDescription: the item's translated name */
    public Component m_41466_() {
        final ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return Component.m_237115_((this instanceof BlockItem ? "block." : "item.") + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }

    /** isEdible: no item has food properties here */
    public boolean m_41472_() { return false; }
    /** useOn: what using this item on a block does; a plain item does nothing */
    public InteractionResult m_6225_(final UseOnContext context) { return InteractionResult.PASS; }

    @Override
    public Item m_5456_() { return this; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.getKey(this)); }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(final int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
