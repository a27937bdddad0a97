// Stand-in for Minecraft's SimpleContainer: a fixed number of stacks telling its listeners of each change,
// with only the members this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(final int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    /** addListener */
    public void m_19164_(final ContainerListener listener) { this.listeners.add(listener); }

    @Override
    public int m_6643_() { return this.items.size(); }

    @Override
    public boolean m_7983_() { return this.items.stream().allMatch(ItemStack::m_41619_); }

    @Override
    public ItemStack m_8020_(final int slot) { return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.f_41583_; }

    @Override
    public ItemStack m_7407_(final int slot, final int amount) {
        final ItemStack stack = this.m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        final ItemStack taken = stack.m_41620_(amount);
        this.m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(final int slot) {
        final ItemStack stack = this.m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        this.items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(final int slot, final ItemStack stack) {
        // Unlike Minecraft, which cuts an oversized stack down to the container's maximum stack
        // size, this stub stores the stack with its count unchanged.
        this.items.set(slot, stack);
        this.m_6596_();
    }

    @Override
    public void m_6596_() { this.listeners.forEach(listener -> listener.m_5757_(this)); }
}
