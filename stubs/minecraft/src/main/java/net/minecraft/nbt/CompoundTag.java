// Stand-in for Minecraft's CompoundTag: named tags in a map, with only the members this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, and toString follows it, while Minecraft's compound
     * keeps its keys in a hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        final CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    /** put */
    @Nullable
    public Tag m_128365_(final String key, final Tag tag) { return this.tags.put(key, tag); }

    /** putByte */
    public void m_128344_(final String key, final byte value) { this.tags.put(key, new ValueTag(TAG_BYTE, value)); }

    /** putInt */
    public void m_128405_(final String key, final int value) { this.tags.put(key, new ValueTag(TAG_INT, value)); }

    /** putLong */
    public void m_128356_(final String key, final long value) { this.tags.put(key, new ValueTag(TAG_LONG, value)); }

    /** putFloat */
    public void m_128350_(final String key, final float value) { this.tags.put(key, new ValueTag(TAG_FLOAT, value)); }

    /** putDouble */
    public void m_128347_(final String key, final double value) { this.tags.put(key, new ValueTag(TAG_DOUBLE, value)); }

    /** putString */
    public void m_128359_(final String key, final String value) { this.tags.put(key, new ValueTag(TAG_STRING, value)); }

    /** putIntArray */
    public void m_128385_(final String key, final int[] value) { this.tags.put(key, new ValueTag(TAG_INT_ARRAY, value)); }

    /** putUUID: as four ints */
    public void m_128362_(final String key, final UUID value) {
        final long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        this.m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** hasUUID */
    public boolean m_128403_(final String key) { return this.m_128465_(key).length == 4; }

    /** getUUID */
    public UUID m_128342_(final String key) {
        final int[] ints = this.m_128465_(key);
        if (ints.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + ints.length + ".");
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** putBoolean */
    public void m_128379_(final String key, final boolean value) { this.m_128344_(key, (byte) (value ? 1 : 0)); }

    /** get */
    @Nullable
    public Tag m_128423_(final String key) { return this.tags.get(key); }

    /** getTagType */
    public byte m_128435_(final String key) {
        final Tag tag = this.tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    /** contains */
    public boolean m_128441_(final String key) { return this.tags.containsKey(key); }

    /** contains, of a type; 99 takes any number */
    public boolean m_128425_(final String key, final int type) {
        final byte actual = this.m_128435_(key);
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private Number number(final String key) {
        return this.tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number number ? number : 0;
    }

    /** getByte */
    public byte m_128445_(final String key) { return this.number(key).byteValue(); }

    /** getInt */
    public int m_128451_(final String key) { return this.number(key).intValue(); }

    /** getLong */
    public long m_128454_(final String key) { return this.number(key).longValue(); }

    /** getFloat */
    public float m_128457_(final String key) { return this.number(key).floatValue(); }

    /** getBoolean */
    public boolean m_128471_(final String key) { return this.m_128445_(key) != 0; }

    /** getString */
    public String m_128461_(final String key) {
        return this.tags.get(key) instanceof ValueTag tag && tag.value() instanceof String text ? text : "";
    }

    /** getIntArray */
    public int[] m_128465_(final String key) {
        return this.tags.get(key) instanceof ValueTag tag && tag.value() instanceof int[] ints ? ints : new int[0];
    }

    /** remove */
    public void m_128473_(final String key) { this.tags.remove(key); }

    /** getCompound */
    public CompoundTag m_128469_(final String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList, of an element type */
    public ListTag m_128437_(final String key, final int type) {
        return this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type) ? list : new ListTag();
    }

    /** sizeInBytes: measured by the text form here */
    public int m_263179_() { return this.toString().length(); }

    @Override
    public boolean equals(final Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(this.tags);
    }

    @Override
    public int hashCode() { return this.tags.hashCode(); }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("{");
        // Every key is quoted here, while Minecraft leaves a key unquoted when it matches its
        // simple-name pattern.
        this.tags.forEach((key, tag) -> text.append(text.length() > 1 ? "," : "").append(new ValueTag(TAG_STRING, key)).append(':').append(tag));
        return text.append('}').toString();
    }
}
