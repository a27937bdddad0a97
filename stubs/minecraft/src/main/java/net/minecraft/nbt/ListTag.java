// Stand-in for Minecraft's ListTag: a list of tags of one type, with only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte m_7060_() { return TAG_LIST; }

    @Override
    public ListTag m_6426_() {
        final ListTag copy = new ListTag();
        this.forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    /** getElementType */
    public byte m_7264_() { return this.isEmpty() ? 0 : this.get(0).m_7060_(); }

    /** getCompound */
    public CompoundTag m_128728_(final int index) {
        return index >= 0 && index < this.size() && this.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
}
