// Stand-in for brigadier's CommandSyntaxException: written from how the mod and the example host call it.
package com.mojang.brigadier.exceptions;

/** A parse or execution error, optionally tied to a position in the input. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by " at position N: ...<text before cursor><--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return message;
        }
        int end = Math.min(input.length(), cursor);
        return message + " at position " + cursor + ": " + (end > CONTEXT_AMOUNT ? "..." : "")
                + input.substring(Math.max(0, end - CONTEXT_AMOUNT), end) + "<--[HERE]";
    }

    /** The position in the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }
}
