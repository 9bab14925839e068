// Stand-in for Brigadier's SuggestionsBuilder: collects the completions that start with what is typed from start on.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result;

    public SuggestionsBuilder(String input, int start, List<String> result) {
        this.remaining = input.substring(start);
        this.result = result;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        // Brigadier drops only text equal to the input; this stub keeps only new prefix matches.
        if (text.startsWith(remaining) && !result.contains(text)) {
            result.add(text);
        }
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
