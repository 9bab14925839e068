// Stand-in for Brigadier's StringReader: reads the words, quoted strings, numbers and booleans of a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * A string in double quotes, where a backslash escapes the next character, or else one unquoted word.
     */
    public String readString() throws CommandSyntaxException {
        // In this stub a single quote does not start a quoted string, and a backslash escapes any
        // character. Brigadier accepts single quotes too, and it throws on an escape of anything
        // but the quote or a backslash.
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == '"') {
                return result.toString();
            }
            result.append(c == '\\' && canRead() ? string.charAt(cursor++) : c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException {
        return readToken("integer", Integer::parseInt);
    }

    public double readDouble() throws CommandSyntaxException {
        return readToken("double", Double::parseDouble);
    }

    public boolean readBoolean() throws CommandSyntaxException {
        return readToken("bool", token -> {
            if (!token.equals("true") && !token.equals("false")) {
                throw new IllegalArgumentException();
            }
            return Boolean.parseBoolean(token);
        });
    }

    private <T> T readToken(String what, Function<String, T> parser) throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        if (token.isEmpty()) {
            throw new CommandSyntaxException("Expected " + what);
        }
        try {
            return parser.apply(token);
        } catch (IllegalArgumentException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + what + " '" + token + "'");
        }
    }
}
