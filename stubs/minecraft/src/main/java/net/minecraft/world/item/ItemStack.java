// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag, with only the members this mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(final ItemLike item) {
        this(item, 1);
    }

    public ItemStack(final ItemLike item, final int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    /** getItem */
    public Item m_41720_() { return this.m_41619_() ? Items.f_41852_ : this.item; }

    /** is */
    public boolean m_150930_(final Item item) { return this.m_41720_() == item; }

    /** is, a tag */
    public boolean m_204117_(final TagKey<Item> tag) { return !this.m_41619_() && tag.contains(BuiltInRegistries.f_257033_.m_7981_(this.item)); }

    /** getCount */
    public int m_41613_() { return this.m_41619_() ? 0 : this.count; }

    /** setCount */
    public void m_41764_(final int count) { this.count = count; }

    /** shrink */
    public void m_41774_(final int amount) { this.count -= amount; }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() { return this.tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (this.tag == null) this.tag = new CompoundTag();
        return this.tag;
    }

    /** setTag */
    public void m_41751_(@Nullable final CompoundTag tag) { this.tag = tag; }

    /** getTagElement */
    @Nullable
    public CompoundTag m_41737_(final String key) {
        return this.tag != null && this.tag.m_128425_(key, 10) ? this.tag.m_128469_(key) : null;
    }

    /** addTagElement */
    public void m_41700_(final String key, final net.minecraft.nbt.Tag element) { this.m_41784_().m_128365_(key, element); }

    /** copy */
    public ItemStack m_41777_() {
        if (this.m_41619_()) return f_41583_;
        final ItemStack copy = new ItemStack(this.item, this.count);
        if (this.tag != null) copy.tag = this.tag.m_6426_();
        return copy;
    }

    @Override
    public String toString() { return this.m_41613_() + " " + this.m_41720_(); }

    /** save: the item's id, the count and the tag */
    public CompoundTag m_41739_(final CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(this.m_41720_()).toString());
        tag.m_128344_("Count", (byte) this.m_41613_());
        if (this.tag != null) tag.m_128365_("tag", this.tag.m_6426_());
        return tag;
    }

    /** of: the stack a saved tag describes */
    public static ItemStack m_41712_(final CompoundTag tag) {
        final ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128445_("Count"));
        if (tag.m_128425_("tag", 10)) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }
}
