package com.lanvidor.data;

import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.Optional;

public final class TextStyle {
    /**
     * Shadow is on by default, matching fromJson's treatment of a missing shadow field.
     */
    public static final TextStyle DEFAULT = new TextStyle(false, false, true, "", "");

    private final boolean bold;
    private final boolean italic;
    private final boolean shadow;
    private final boolean obfuscated;
    private final String color;
    private final String font;

    public TextStyle(boolean bold, boolean italic, boolean shadow) {
        this(bold, italic, shadow, false, "", "");
    }

    public TextStyle(boolean bold, boolean italic, boolean shadow, String color) {
        this(bold, italic, shadow, false, color, "");
    }

    public TextStyle(boolean bold, boolean italic, boolean shadow, String color, String font) {
        this(bold, italic, shadow, false, color, font);
    }

    public TextStyle(boolean bold, boolean italic, boolean shadow, boolean obfuscated, String color, String font) {
        this.bold = bold;
        this.italic = italic;
        this.shadow = shadow;
        this.obfuscated = obfuscated;
        // Null becomes "" so that color() is never null and the parse and equality methods need no
        // null checks.
        this.color = color == null ? "" : color.trim();
        this.font = FontPreset.normalize(font);
    }

    public boolean bold() { return bold; }

    public boolean italic() { return italic; }

    public boolean shadow() { return shadow; }

    public boolean obfuscated() { return obfuscated; }

    public String color() { return color; }

    public String font() { return font; }

    public TextStyle withBold(boolean bold) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public TextStyle withItalic(boolean italic) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public TextStyle withShadow(boolean shadow) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public TextStyle withObfuscated(boolean obfuscated) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public TextStyle withColor(String color) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public TextStyle withFont(String font) {
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    /**
     * Accepts an optional leading #, keeps only the last six characters and masks the result to 24
     * bits: "#FF8800" gives 0xFF8800, and "80FF8800" keeps "FF8800". Non-hex text gives empty.
     */
    public Optional<Integer> parseColorRgb() {
        if (color.isBlank()) return Optional.empty();
        String raw = color.startsWith("#") ? color.substring(1) : color;
        try {
            if (raw.length() > 6) {
                raw = raw.substring(raw.length() - 6);
            }
            return Optional.of((int) Long.parseLong(raw, 16) & 0xFFFFFF);
        } catch (NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("bold", bold);
        json.addProperty("italic", italic);
        json.addProperty("shadow", shadow);
        json.addProperty("obfuscated", obfuscated);
        json.addProperty("color", color);
        json.addProperty("font", font);
        return json;
    }

    /**
     * Missing or non-primitive fields fall back to the DEFAULT values, with every flag false
     * except shadow, which is true, and color and font empty. A null object returns DEFAULT
     * itself.
     */
    public static TextStyle fromJson(JsonObject json) {
        if (json == null) return DEFAULT;
        boolean bold = json.has("bold") && json.get("bold").isJsonPrimitive() && json.get("bold").getAsBoolean();
        boolean italic = json.has("italic") && json.get("italic").isJsonPrimitive() && json.get("italic").getAsBoolean();
        // The inverted test keeps shadow true unless a primitive value reads as false.
        boolean shadow = !json.has("shadow") || !json.get("shadow").isJsonPrimitive() || json.get("shadow").getAsBoolean();
        boolean obfuscated = json.has("obfuscated") && json.get("obfuscated").isJsonPrimitive() && json.get("obfuscated").getAsBoolean();
        String color = "";
        if (json.has("color") && json.get("color").isJsonPrimitive()) {
            color = json.get("color").getAsString();
        }
        String font = "";
        if (json.has("font") && json.get("font").isJsonPrimitive()) {
            font = json.get("font").getAsString();
        }
        return new TextStyle(bold, italic, shadow, obfuscated, color, font);
    }

    public static TextStyle fromLegacy(boolean bold, boolean italic, boolean shadow) {
        return new TextStyle(bold, italic, shadow, false, "", "");
    }

    public static TextStyle fromLegacy(boolean bold, boolean italic, boolean shadow, String color) {
        return new TextStyle(bold, italic, shadow, false, color, "");
    }

    /**
     * Compares color and font after the construction-time trimming and normalization, so styles
     * built from " #fff" and "#fff" are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextStyle that)) return false;
        return bold == that.bold
                && italic == that.italic
                && shadow == that.shadow
                && obfuscated == that.obfuscated
                && Objects.equals(color, that.color)
                && Objects.equals(font, that.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bold, italic, shadow, obfuscated, color, font);
    }
}
