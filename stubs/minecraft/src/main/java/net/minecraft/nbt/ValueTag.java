// Stand-in for Minecraft's single-value NBT tags (byte, int, long, float, double, string and int array):
// one type id and one immutable value.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

public final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    ValueTag(final byte id, final Object value) {
        this.id = id;
        this.value = value;
    }

    Object value() { return this.value; }

    @Override
    public byte m_7060_() { return this.id; }

    @Override
    public Tag m_6426_() {
        if (this.value instanceof int[] ints) return new ValueTag(this.id, ints.clone());
        return this;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ValueTag tag && tag.id == this.id && Objects.deepEquals(tag.value, this.value);
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(new Object[] {this.id, this.value}); }

    @Override
    public String toString() {
        // Elements come out with a space after each comma, as in [I;1, 2], while Minecraft writes
        // [I;1,2].
        if (this.value instanceof int[] ints) return "[I;" + Arrays.toString(ints).substring(1);
        if (this.value instanceof String text) return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return this.value + switch (this.id) {
            case TAG_BYTE -> "b";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
