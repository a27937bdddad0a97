// Stand-in for Minecraft's TagParser: reads the text form CompoundTag.toString writes, with only the members this mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class TagParser {
    private final String text;
    private int cursor;

    private TagParser(final String text) {
        this.text = text;
    }

    /** parseTag: a compound tag from its text form. */
    public static CompoundTag m_129359_(final String text) throws CommandSyntaxException {
        final TagParser parser = new TagParser(text);
        final Tag tag = parser.value();
        parser.skip();
        if (!(tag instanceof CompoundTag compound) || parser.cursor != text.length()) throw parser.error("Expected a compound tag");
        return compound;
    }

    private Tag value() throws CommandSyntaxException {
        this.skip();
        if (this.peek('{')) {
            final CompoundTag compound = new CompoundTag();
            this.cursor++;
            for (boolean first = true; !this.take('}'); first = false) {
                if (!first) this.expect(',');
                this.skip();
                final String key = this.peek('"') ? this.string() : this.word();
                this.expect(':');
                compound.m_128365_(key, this.value());
            }
            return compound;
        }
        // Only int arrays are read, while Minecraft also reads [B; and [L; arrays.
        if (this.text.startsWith("[I;", this.cursor)) {
            this.cursor += 3;
            final List<Integer> values = new ArrayList<>();
            while (!this.take(']')) {
                if (!values.isEmpty()) this.expect(',');
                this.skip();
                values.add(Integer.parseInt(this.word()));
            }
            return new ValueTag(Tag.TAG_INT_ARRAY, values.stream().mapToInt(Integer::intValue).toArray());
        }
        if (this.peek('[')) {
            final ListTag list = new ListTag();
            this.cursor++;
            while (!this.take(']')) {
                if (!list.isEmpty()) this.expect(',');
                // Elements of different types are accepted, while Minecraft rejects a list that
                // mixes types.
                list.add(this.value());
            }
            return list;
        }
        // Only double quotes open a string, while Minecraft also reads single-quoted strings.
        if (this.peek('"')) return new ValueTag(Tag.TAG_STRING, this.string());
        final String word = this.word();
        try {
            return switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                case 'b' -> new ValueTag(Tag.TAG_BYTE, Byte.parseByte(word.substring(0, word.length() - 1)));
                case 'l' -> new ValueTag(Tag.TAG_LONG, Long.parseLong(word.substring(0, word.length() - 1)));
                case 'f' -> new ValueTag(Tag.TAG_FLOAT, Float.parseFloat(word.substring(0, word.length() - 1)));
                case 'd' -> new ValueTag(Tag.TAG_DOUBLE, Double.parseDouble(word.substring(0, word.length() - 1)));
                // A word with no suffix must be an int, so 1.5, true or a short with s fails here;
                // Minecraft reads these as a double, a byte or a short, and reads any other bare
                // word as a string instead of failing.
                default -> new ValueTag(Tag.TAG_INT, Integer.parseInt(word));
            };
        } catch (final RuntimeException exception) {
            throw this.error("Invalid value " + word);
        }
    }

    private String string() throws CommandSyntaxException {
        final StringBuilder value = new StringBuilder();
        this.cursor++;
        while (this.cursor < this.text.length() && this.text.charAt(this.cursor) != '"') {
            if (this.text.charAt(this.cursor) == '\\') this.cursor++;
            if (this.cursor < this.text.length()) value.append(this.text.charAt(this.cursor++));
        }
        this.expect('"');
        return value.toString();
    }

    private String word() throws CommandSyntaxException {
        final int start = this.cursor;
        while (this.cursor < this.text.length() && ",:]}".indexOf(this.text.charAt(this.cursor)) < 0
                && !Character.isWhitespace(this.text.charAt(this.cursor))) this.cursor++;
        if (start == this.cursor) throw this.error("Expected a value");
        return this.text.substring(start, this.cursor);
    }

    private void skip() {
        while (this.cursor < this.text.length() && Character.isWhitespace(this.text.charAt(this.cursor))) this.cursor++;
    }

    private boolean peek(final char expected) { return this.cursor < this.text.length() && this.text.charAt(this.cursor) == expected; }

    private boolean take(final char expected) {
        this.skip();
        if (!this.peek(expected)) return false;
        this.cursor++;
        return true;
    }

    private void expect(final char expected) throws CommandSyntaxException {
        if (!this.take(expected)) throw this.error("Expected '" + expected + "'");
    }

    private CommandSyntaxException error(final String message) {
        return new CommandSyntaxException(message, this.cursor);
    }
}
