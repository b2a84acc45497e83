// Stand-in for brigadier's CommandDispatcher: written from how the mod and the example host call it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** Holds the top-level literals; parses and runs commands and offers completions. */
public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /** Adds a top-level literal; one with the same name as an existing literal replaces it. */
    public void register(LiteralArgumentBuilder<S> command) {
        // A same-named literal is replaced outright; brigadier's register instead merges its
        // command and children into the existing node.
        for (int i = 0; i < roots.size(); i++) {
            if (roots.get(i).getLiteral().equals(command.getLiteral())) {
                roots.set(i, command);
                return;
            }
        }
        roots.add(command);
    }

    /** Parses the input (no leading '/') and runs the command it reaches, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = descend(null, new StringReader(input), new LinkedHashMap<>(), true);
        return parsed.node().getCommand().run(new CommandContext<>(source, parsed.args()));
    }

    /** Completions for the token after the last space; empty when the text before it does not parse. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Parsed<S> parsed;
        try {
            parsed = start == 0 ? new Parsed<>(null, new LinkedHashMap<>())
                    : descend(null, new StringReader(input.substring(0, start - 1)), new LinkedHashMap<>(), false);
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(Suggestions.empty());
        }
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, parsed.args());
        Set<String> texts = new LinkedHashSet<>();
        for (ArgumentBuilder<S, ?> child : childrenOf(parsed.node())) {
            RequiredArgumentBuilder<S, ?> argument = asArgument(child);
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    texts.add(literal.getLiteral());
                }
            } else if (argument != null) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                try {
                    CompletableFuture<Suggestions> future = argument.getSuggestionsProvider() != null
                            ? argument.getSuggestionsProvider().getSuggestions(context, builder)
                            : argument.getType().listSuggestions(context, builder);
                    for (Suggestion suggestion : future.join().getList()) {
                        texts.add(suggestion.getText());
                    }
                } catch (CommandSyntaxException | RuntimeException e) {
                    // A failing provider contributes nothing.
                }
            }
        }
        // Kept in first-seen order; brigadier sorts merged suggestions case-insensitively.
        List<Suggestion> list = new ArrayList<>();
        texts.forEach(text -> list.add(new Suggestion(text)));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    private record Parsed<S>(ArgumentBuilder<S, ?> node, Map<String, Object> args) {
    }

    private Collection<? extends ArgumentBuilder<S, ?>> childrenOf(ArgumentBuilder<S, ?> node) {
        return node == null ? roots : node.getArguments();
    }

    @SuppressWarnings("unchecked")
    private static <S> RequiredArgumentBuilder<S, ?> asArgument(ArgumentBuilder<S, ?> node) {
        return node instanceof RequiredArgumentBuilder<?, ?> ? (RequiredArgumentBuilder<S, ?>) node : null;
    }

    /**
     * Matches the rest of the input below {@code node} (null for the top level). The reader sits just
     * after the node's token. Literals win over arguments; failed arguments fall back to the next
     * sibling, and the error that got furthest into the input is reported.
     */
    private Parsed<S> descend(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> args,
                              boolean needCommand) throws CommandSyntaxException {
        String input = reader.getString();
        if (!reader.canRead()) {
            if (needCommand && (node == null || node.getCommand() == null)) {
                throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
            }
            return new Parsed<>(node, args);
        }
        String failure = node == null ? "Unknown or incomplete command" : "Incorrect argument for command";
        if (node != null) {
            // A single space separates tokens; a space at the very end leaves an empty, unmatched token.
            if (reader.peek() != ' ' || reader.getRemaining().length() == 1) {
                throw new CommandSyntaxException(failure, input, reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (ArgumentBuilder<S, ?> child : childrenOf(node)) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return descend(child, reader, args, needCommand);
            }
        }
        CommandSyntaxException furthest = null;
        for (ArgumentBuilder<S, ?> child : childrenOf(node)) {
            RequiredArgumentBuilder<S, ?> argument = asArgument(child);
            if (argument == null) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                }
                Map<String, Object> next = new LinkedHashMap<>(args);
                next.put(argument.getName(), value);
                return descend(child, reader, next, needCommand);
            } catch (CommandSyntaxException e) {
                if (furthest == null || e.getCursor() > furthest.getCursor()) {
                    furthest = e;
                }
            }
        }
        if (furthest != null) {
            throw furthest;
        }
        throw new CommandSyntaxException(failure, input, start);
    }
}
