// Stand-in for Brigadier's CommandContext, with only the members this mod calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(final S source) {
        this.source = source;
    }

    public S getSource() { return this.source; }
}
