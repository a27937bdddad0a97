// Stand-in for Brigadier's CommandContext: the source and the arguments parsed from the line, with only the members
// this mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(final S source, final Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return this.source; }

    public <V> V getArgument(final String name, final Class<V> type) {
        final Object argument = this.arguments.get(name);
        // A value of the wrong type also gets this message; Brigadier reports the type clash.
        if (!type.isInstance(argument)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return type.cast(argument);
    }
}
