// Stand-in for Brigadier's ArgumentBuilder, with only the members this mod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(final CommandNode<S> node) {
        this.node = node;
    }

    protected abstract T getThis();

    public T then(final ArgumentBuilder<S, ?> argument) {
        this.node.addChild(argument.build());
        return this.getThis();
    }

    public T executes(final Command<S> command) {
        this.node.setCommand(command);
        return this.getThis();
    }

    public T requires(final Predicate<S> requirement) {
        this.node.setRequirement(requirement);
        return this.getThis();
    }

    /**
     * Hands back the one shared node; Brigadier builds a fresh node on each call.
     */
    public CommandNode<S> build() {
        return this.node;
    }
}
