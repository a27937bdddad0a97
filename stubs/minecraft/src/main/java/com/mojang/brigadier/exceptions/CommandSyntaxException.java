// Stand-in for Brigadier's CommandSyntaxException, with only the members this mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(final String message, final int cursor) {
        super(message);
        this.cursor = cursor;
    }

    public int getCursor() { return this.cursor; }
}
