// Stand-in for Brigadier's StringReader: a cursor over a typed command line.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(final String string) {
        this.string = string;
    }

    public int getCursor() { return this.cursor; }

    public void setCursor(final int cursor) { this.cursor = cursor; }

    public boolean canRead() { return this.cursor < this.string.length(); }

    public char peek() { return this.string.charAt(this.cursor); }

    public void skip() { this.cursor++; }

    /**
     * Stops only at a space; Brigadier also stops at characters outside 0-9A-Za-z_-.+.
     */
    public String readUnquotedString() {
        final int start = this.cursor;
        while (this.canRead() && this.peek() != ' ') this.skip();
        return this.string.substring(start, this.cursor);
    }
}
