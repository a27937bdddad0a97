// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag, with only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private Entity entityRepresentation;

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
        return this.tag != null && this.tag.m_128425_(key, Tag.TAG_COMPOUND) ? this.tag.m_128469_(key) : null;
    }

    /** addTagElement */
    public void m_41700_(final String key, final net.minecraft.nbt.Tag element) { this.m_41784_().m_128365_(key, element); }

    /** getHoverName: the custom name, else the item's translated name */
    public Component m_41786_() {
        final CompoundTag display = this.m_41737_("display");
        // The name is read back as plain text, where Minecraft stores JSON text under display.Name
        // and parses it.
        if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) return Component.m_237113_(display.m_128461_("Name"));
        final ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this.m_41720_());
        return Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_());
    }

    /** setHoverName: kept as plain text under display.Name */
    public ItemStack m_41714_(@Nullable final Component name) {
        final CompoundTag display = this.m_41737_("display") != null ? this.m_41737_("display") : new CompoundTag();
        if (name == null) display.m_128473_("Name");
        else display.m_128359_("Name", name.getString());
        this.m_41700_("display", display);
        return this;
    }

    /** matches: both empty, or the same count of the same item with equal tags */
    public static boolean m_41728_(final ItemStack a, final ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** copy */
    public ItemStack m_41777_() {
        if (this.m_41619_()) return f_41583_;
        final ItemStack copy = new ItemStack(this.item, this.count);
        if (this.tag != null) copy.tag = this.tag.m_6426_();
        return copy;
    }

    /** use: the item's use in the player's hand */
    public InteractionResultHolder<ItemStack> m_41682_(final Level level, final Player player, final InteractionHand hand) {
        return this.m_41720_().m_7203_(level, player, hand);
    }

    /** The tooltip the client builds for this stack: its name, then the lines added on ItemTooltipEvent. */
    public List<Component> tooltipLines(@Nullable final Player player) {
        final ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this.m_41720_());
        final List<Component> lines = new ArrayList<>();
        // This is always the item's translated name. Minecraft's tooltip starts with the hover
        // name, so a custom name would show there.
        lines.add(Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    /** split: takes up to the amount off into a new stack. */
    public ItemStack m_41620_(final int amount) {
        final int taken = Math.min(amount, this.m_41613_());
        final ItemStack split = this.m_41777_();
        split.m_41764_(taken);
        this.m_41774_(taken);
        return taken <= 0 ? f_41583_ : split;
    }

    /** useOn: the item's use on a block */
    public InteractionResult m_41661_(final UseOnContext context) { return this.m_41720_().m_6225_(context); }

    /** copyWithCount */
    public ItemStack m_255036_(final int count) {
        final ItemStack copy = this.m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(count);
        return copy;
    }

    /** setEntityRepresentation: the entity (such as a frame) showing this stack */
    public void m_41636_(@Nullable final Entity entity) { this.entityRepresentation = entity; }

    /** hurtAndBreak: the wear is counted in the Damage tag; no item here breaks */
    public <T extends LivingEntity> void m_41622_(final int amount, final T user, final Consumer<T> onBroken) {
        // Damage grows here even though m_41763_ is false for every stack. Minecraft leaves an
        // item that cannot be damaged alone.
        this.m_41784_().m_128405_("Damage", this.m_41784_().m_128451_("Damage") + amount);
    }

    /** hasTag */
    public boolean m_41782_() { return !this.m_41619_() && this.tag != null && !this.tag.equals(new CompoundTag()); }

    /** isDamageableItem: no item has durability here */
    public boolean m_41763_() { return false; }

    /** getMaxStackSize */
    public int m_41741_() { return 64; }

    /** isSameItemSameTags */
    public static boolean m_150942_(final ItemStack a, final ItemStack b) {
        // An empty tag counts as no tag here, but Minecraft compares the tag fields as they are.
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.m_41782_() ? a.tag : null, b.m_41782_() ? b.tag : null);
    }

    /** save: the item id, count and tag */
    public CompoundTag m_41739_(final CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(this.m_41720_()).toString());
        tag.m_128344_("Count", (byte) this.m_41613_());
        if (this.tag != null) tag.m_128365_("tag", this.tag.m_6426_());
        return tag;
    }

    /** of: a stack read from what save wrote */
    public static ItemStack m_41712_(final CompoundTag tag) {
        final ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        final ItemStack stack = new ItemStack(id == null ? Items.f_41852_ : BuiltInRegistries.f_257033_.m_7745_(id), tag.m_128445_("Count"));
        if (tag.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    @Override
    public String toString() { return this.m_41613_() + " " + this.m_41720_(); }
}
