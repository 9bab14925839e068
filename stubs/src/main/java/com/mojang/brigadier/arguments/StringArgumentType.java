// Stand-in for Brigadier's StringArgumentType: one word, a quoted phrase or word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(StringType.SINGLE_WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String result;
        if (type == StringType.GREEDY_PHRASE) {
            result = reader.getRemaining();
            reader.setCursor(reader.getString().length());
        } else {
            result = type == StringType.SINGLE_WORD ? reader.readUnquotedString() : reader.readString();
        }
        // Brigadier's parse returns an empty string without error in every mode; this stub rejects
        // it.
        if (result.isEmpty()) {
            throw new CommandSyntaxException("Expected a string");
        }
        return result;
    }
}
