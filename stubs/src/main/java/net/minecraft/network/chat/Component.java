// Stand-in for the game's text component: a tree of literal, translatable and empty texts with styles and siblings,
// written from how the mod calls it. getString() renders translatable texts from the language files.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** This text without its siblings, with an empty style. */
    MutableComponent plainCopy();

    /** This text with its style and siblings. */
    MutableComponent copy();

    /** Calls the consumer with each piece of text in order and the style it is drawn with; stops at a result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle);

    default String getString() {
        StringBuilder out = new StringBuilder();
        visit((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return out.toString();
    }

    static MutableComponent empty() {
        return new MutableComponent(null, null, new Object[0]);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
