// Stand-in for the game's font: every character is 6 pixels wide (7 when bold) and a line is 9 pixels tall.
package net.minecraft.client.gui;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        int[] width = {0};
        text.visit((style, piece) -> {
            int chars = piece.codePointCount(0, piece.length());
            width[0] += chars * (ADVANCE + (style.isBold() ? 1 : 0));
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / ADVANCE);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
