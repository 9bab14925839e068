// Stand-in for Brigadier's ArgumentBuilder: sets up one command node and its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) {
        this.node = node;
    }

    @SuppressWarnings("unchecked")
    protected T getThis() {
        return (T) this;
    }

    /**
     * Brigadier throws here once a redirect is set; this stub adds the child anyway.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        node.addChild(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        node.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        node.requirement = requirement;
        return getThis();
    }

    public T redirect(CommandNode<S> target) {
        node.redirect = target;
        return getThis();
    }

    public CommandNode<S> build() {
        return node;
    }
}
