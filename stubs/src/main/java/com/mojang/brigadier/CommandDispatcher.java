// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs lines, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Children the source may use are tried in order, and the first that parses the rest of the line wins. A
     * literal that matches the next word shuts out its argument siblings.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", 2)[0];
        List<CommandNode<S>> candidates = children(node, source, true, word);
        if (candidates.isEmpty()) {
            candidates = children(node, source, false, word);
        }
        CommandSyntaxException error = new CommandSyntaxException(
                "Unknown or incomplete command: " + reader.getString().substring(0, start) + word + "<--[HERE]");
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data: "
                            + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
                }
                parsed.put(child.name, value);
                CommandNode<S> end = child;
                if (reader.canRead()) {
                    reader.skip();
                    end = parse(child.redirect != null ? child.redirect : child, reader, source, parsed);
                }
                arguments.putAll(parsed);
                return end;
            } catch (CommandSyntaxException e) {
                // Here the last failing child's error is the one thrown. Brigadier throws a
                // child's own error only when exactly one child failed, and otherwise it reports
                // an unknown command or argument.
                error = e;
            }
        }
        throw error;
    }

    private List<CommandNode<S>> children(CommandNode<S> node, S source, boolean literals, String word) {
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : node.children.values()) {
            if (child.requirement.test(source) && (literals ? child.type == null && child.name.equals(word) : child.type != null)) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Completions for the word the partial line ends on: the literals that start with it and what the
     * arguments' suggestion providers offer.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<String> result = new ArrayList<>();
        suggest(root, new StringReader(input), source, new HashMap<>(), result);
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            List<String> result) {
        int start = reader.getCursor();
        SuggestionsBuilder builder = new SuggestionsBuilder(reader.getString(), start, result);
        for (CommandNode<S> child : node.children.values()) {
            if (!child.requirement.test(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                parsed.put(child.name, child.parse(reader));
                if (reader.canRead() && reader.peek() == ' ') {
                    reader.skip();
                    suggest(child.redirect != null ? child.redirect : child, reader, source, parsed, result);
                    continue;
                }
            } catch (CommandSyntaxException e) {
                // The word being typed need not parse yet.
            }
            if (reader.canRead() && reader.getString().indexOf(' ', start) >= 0) {
                continue;
            }
            if (child.type == null) {
                builder.suggest(child.name);
            } else if (child.suggestions != null) {
                try {
                    child.suggestions.getSuggestions(new CommandContext<>(source, parsed), builder);
                } catch (CommandSyntaxException e) {
                    // No completions from this argument.
                }
            }
        }
    }
}
