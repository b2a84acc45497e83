// Stand-in for the game's text style: colour, bold, italic, obfuscated, shadow, font, hover, click and insertion.
// Unset parts (null) inherit from the parent text. Written from how the mod calls it.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.Identifier;

/**
 * Has no underlined or strikethrough parts, unlike the game's Style.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean obfuscated;
    private final Boolean shadow;
    private final Identifier font;
    private final HoverEvent hoverEvent;
    private final ClickEvent clickEvent;
    private final String insertion;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean obfuscated, Boolean shadow, Identifier font,
                  HoverEvent hoverEvent, ClickEvent clickEvent, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.obfuscated = obfuscated;
        this.shadow = shadow;
        this.font = font;
        this.hoverEvent = hoverEvent;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    /** Text has a shadow unless a style turned it off. */
    public boolean hasShadow() { return !Boolean.FALSE.equals(shadow); }
    public HoverEvent getHoverEvent() { return hoverEvent; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public String getInsertion() { return insertion; }

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withoutShadow() {
        return new Style(color, bold, italic, obfuscated, false, font, hoverEvent, clickEvent, insertion);
    }

    public Style withFont(Identifier font) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style withInsertion(String insertion) {
        return new Style(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }

    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.ITALIC ? withItalic(true) : withColor(TextColor.fromRgb(format.getColor()));
    }

    /** This style with every unset part taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                obfuscated != null ? obfuscated : parent.obfuscated,
                shadow != null ? shadow : parent.shadow,
                font != null ? font : parent.font,
                hoverEvent != null ? hoverEvent : parent.hoverEvent,
                clickEvent != null ? clickEvent : parent.clickEvent,
                insertion != null ? insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style that && Objects.equals(color, that.color) && Objects.equals(bold, that.bold)
                && Objects.equals(italic, that.italic) && Objects.equals(obfuscated, that.obfuscated)
                && Objects.equals(shadow, that.shadow) && Objects.equals(font, that.font)
                && Objects.equals(hoverEvent, that.hoverEvent) && Objects.equals(clickEvent, that.clickEvent)
                && Objects.equals(insertion, that.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, obfuscated, shadow, font, hoverEvent, clickEvent, insertion);
    }
}
