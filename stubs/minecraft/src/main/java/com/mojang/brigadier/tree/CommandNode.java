// Stand-in for Brigadier's CommandNode: one word of a command tree, literal or argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;

/**
 * Serves as both literal and argument node; Brigadier splits these into subclasses of an abstract
 * CommandNode.
 */
public class CommandNode<S> {
    private final String name;
    @Nullable private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    @Nullable private Command<S> command;

    public CommandNode(final String name, @Nullable final ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return this.name; }

    public boolean isLiteral() { return this.type == null; }

    public Map<String, CommandNode<S>> getChildren() { return this.children; }

    public boolean canUse(final S source) { return this.requirement.test(source); }

    public void setRequirement(final Predicate<S> requirement) { this.requirement = requirement; }

    @Nullable public Command<S> getCommand() { return this.command; }

    public void setCommand(@Nullable final Command<S> command) { this.command = command; }

    public void addChild(final CommandNode<S> node) {
        final CommandNode<S> existing = this.children.get(node.name);
        if (existing == null) {
            this.children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        node.children.values().forEach(existing::addChild);
    }

    /** Parses this node's word at the reader; a literal yields its name. */
    public Object parse(final StringReader reader) throws CommandSyntaxException {
        // Returns the parsed value; Brigadier's argument node stores it in the context builder
        // instead.
        if (this.type != null) return this.type.parse(reader);
        final int start = reader.getCursor();
        final String word = reader.readUnquotedString();
        if (!word.equals(this.name)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incorrect argument for command", start);
        }
        return word;
    }
}
