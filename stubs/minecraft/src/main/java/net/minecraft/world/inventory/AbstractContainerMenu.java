// Stand-in for Minecraft's AbstractContainerMenu: slots and data slots, all sent to the client's copy of the menu when
// it opens and then the changes to them; with only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    /** containerId */
    public final int f_38840_;
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> type;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> sentItems = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();
    @Nullable private Synchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable final MenuType<?> type, final int containerId) {
        this.type = type;
        this.f_38840_ = containerId;
    }

    /** getCarried: the stack held on the cursor; nothing is carried here */
    public ItemStack m_142621_() { return ItemStack.f_41583_; }

    /** getSlot */
    public Slot m_38853_(final int index) { return this.f_38839_.get(index); }

    /** getType */
    public MenuType<?> m_6772_() { return this.type; }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid: the block is still there and the player within eight blocks of it */
    protected static boolean m_38889_(final ContainerLevelAccess access, final Player player, final Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /** addSlot */
    protected Slot m_38897_(final Slot slot) {
        slot.f_40219_ = this.f_38839_.size();
        this.f_38839_.add(slot);
        this.sentItems.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(final DataSlot slot) {
        this.dataSlots.add(slot);
        this.sentData.add(0);
        return slot;
    }

    /** Where the server's menu sends its changes: the client's copy of it. */
    public interface Synchronizer {
        void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);

        void dataChanged(AbstractContainerMenu menu, int id, int value);
    }

    /** Sets where the menu sends its changes, and sends it every slot and data slot, as the game does when a menu opens. */
    public void setSynchronizer(final Synchronizer synchronizer) {
        this.synchronizer = synchronizer;
        this.send(true);
    }

    /** broadcastChanges: sends every slot and data slot that changed since the last time. */
    public void m_38946_() {
        if (this.synchronizer != null) this.send(false);
    }

    private void send(final boolean all) {
        for (int index = 0; index < this.f_38839_.size(); index++) {
            final ItemStack stack = this.f_38839_.get(index).m_7993_();
            if (all || stack.m_41613_() != this.sentItems.get(index).m_41613_() || !ItemStack.m_150942_(stack, this.sentItems.get(index))) {
                this.sentItems.set(index, stack.m_41777_());
                this.synchronizer.slotChanged(this, index, stack.m_41777_());
            }
        }
        for (int index = 0; index < this.dataSlots.size(); index++) {
            final int value = this.dataSlots.get(index).m_6501_();
            if (all || value != this.sentData.get(index)) {
                this.sentData.set(index, value);
                this.synchronizer.dataChanged(this, index, value);
            }
        }
    }

    /** setData: a data slot's value from the server */
    public void m_7511_(final int id, final int value) { this.dataSlots.get(id).m_6422_(value); }

    /** removed */
    public void m_6877_(final Player player) {
    }

    /** clearContainer: the container's stacks go back to the player. */
    protected void m_150411_(final Player player, final Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) player.m_150109_().m_150079_(container.m_8016_(slot));
    }

    /** moveItemStackTo: moves the stack into the slots from start to end (backwards when reverse), merging first. */
    protected boolean m_38903_(final ItemStack stack, final int start, final int end, final boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int step = 0; step < end - start && !stack.m_41619_(); step++) {
                final Slot slot = this.f_38839_.get(reverse ? end - 1 - step : start + step);
                final ItemStack there = slot.m_7993_();
                final int limit = Math.min(slot.m_6641_(), stack.m_41741_());
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(stack, there) && there.m_41613_() < limit) {
                    final int amount = Math.min(stack.m_41613_(), limit - there.m_41613_());
                    there.m_41764_(there.m_41613_() + amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
