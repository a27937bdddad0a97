// Stand-in for Minecraft's ItemInHandRenderer: draws items held by entities, with only the members this mod calls.
// Nothing is drawn here (no GL); the items drawn are recorded.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final List<ItemStack> renderedItems = new ArrayList<>();

    /** renderItem */
    public void m_269530_(final LivingEntity entity, final ItemStack stack, final ItemDisplayContext context, final boolean leftHand,
            final PoseStack pose, final MultiBufferSource buffers, final int packedLight) {
        if (!stack.m_41619_()) this.renderedItems.add(stack);
    }

    /** The items drawn so far, oldest first. */
    public List<ItemStack> renderedItems() { return this.renderedItems; }
}
