// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    /**
     * Brigadier returns the node it just built; this stub returns whatever node the root holds
     * under that name.
     */
    public CommandNode<S> register(final LiteralArgumentBuilder<S> command) {
        final CommandNode<S> node = command.build();
        this.root.addChild(node);
        return this.root.getChildren().get(node.getName());
    }

    public int execute(final String input, final S source) throws CommandSyntaxException {
        final StringReader reader = new StringReader(input);
        CommandNode<S> node = this.root;
        final Map<String, Object> arguments = new HashMap<>();
        while (reader.canRead()) {
            if (node != this.root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument", reader.getCursor());
                reader.skip();
            }
            final int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            // The first usable child that parses wins, with no backtracking; Brigadier instead
            // weighs every candidate branch before choosing one.
            for (final CommandNode<S> child : node.getChildren().values()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    final Object parsed = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument", reader.getCursor());
                    if (!child.isLiteral()) arguments.put(child.getName(), parsed);
                    next = child;
                    break;
                } catch (final CommandSyntaxException exception) {
                    if (failure == null || !child.isLiteral()) failure = exception;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                if (failure != null && node != this.root && node.getChildren().values().stream().anyMatch(child -> !child.isLiteral())) throw failure;
                throw new CommandSyntaxException(node == this.root ? "Unknown command" : "Incorrect argument for command", start);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader.getCursor());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
