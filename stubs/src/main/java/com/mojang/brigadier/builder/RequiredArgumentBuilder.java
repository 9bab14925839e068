// Stand-in for Brigadier's RequiredArgumentBuilder: a node that reads a value of its argument type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(new CommandNode<>(name, type));
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /**
     * The provider is set on the node at once, whereas Brigadier keeps it in the builder until
     * build().
     */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        node.suggestions = provider;
        return this;
    }
}
