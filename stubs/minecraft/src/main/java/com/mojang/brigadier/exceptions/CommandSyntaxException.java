// Stand-in for Brigadier's CommandSyntaxException, with only the members this mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(final String message, final String input, final int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return this.input; }

    public int getCursor() { return this.cursor; }
}
