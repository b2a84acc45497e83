// Stand-in for brigadier's Suggestion: written from how the mod and the example host call it.
package com.mojang.brigadier.suggestion;

/** One suggested replacement for the partial token. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
