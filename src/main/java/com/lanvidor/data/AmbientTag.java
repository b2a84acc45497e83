/*
 * Immutable tag value holding a glyph, a hex color and a label, each normalized on construction so
 * tags with equal content compare and hash equal whatever their spacing or color case. Changes go
 * through the with-methods, which build a new tag that passes the constructor's normalization
 * again. JSON round-trips use the same three keys and fill defaults for absent ones.
 */
package com.lanvidor.data;

import com.google.gson.JsonObject;

import java.util.Objects;

/** Ambient overlay tag: glyph + accent color + label text. */
public final class AmbientTag {
    public static final int MAX_TAGS = 6;

    private final String glyph;
    private final String color;
    private final String label;

    /**
     * A null glyph or label becomes empty; the color passes through normalizeColor, so "a1b2c3"
     * and " #A1B2C3 " both store "#A1B2C3".
     */
    public AmbientTag(String glyph, String color, String label) {
        this.glyph = glyph == null ? "" : glyph.trim();
        this.color = normalizeColor(color);
        this.label = label == null ? "" : label.trim();
    }

    public String glyph() {
        return glyph;
    }

    public String color() {
        return color;
    }

    public String label() {
        return label;
    }

    /**
     * Blankness depends only on the label; a tag with a glyph but no label still counts as blank.
     */
    public boolean isBlank() {
        return label.isBlank();
    }

    /**
     * The separating space is dropped when there is no glyph, e.g. glyph "" and label "Rare" give
     * "Rare".
     */
    public String display() {
        if (glyph.isBlank()) {
            return label;
        }
        return glyph + " " + label;
    }

    public AmbientTag withGlyph(String glyph) {
        return new AmbientTag(glyph, color, label);
    }

    public AmbientTag withColor(String color) {
        return new AmbientTag(glyph, color, label);
    }

    public AmbientTag withLabel(String label) {
        return new AmbientTag(glyph, color, label);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("glyph", glyph);
        json.addProperty("color", color);
        json.addProperty("label", label);
        return json;
    }

    public static AmbientTag fromJson(JsonObject json) {
        if (json == null) {
            return new AmbientTag("\u2726", "#A1A7B0", "");
        }
        // Absent keys take the same defaults as fromLegacy: the star glyph, the grey color and an
        // empty label.
        String glyph = json.has("glyph") ? json.get("glyph").getAsString() : "\u2726";
        String color = json.has("color") ? json.get("color").getAsString() : "#A1A7B0";
        String label = json.has("label") ? json.get("label").getAsString() : "";
        return new AmbientTag(glyph, color, label);
    }

    public static AmbientTag fromLegacy(String text) {
        return new AmbientTag("\u2726", "#A1A7B0", text == null ? "" : text);
    }

    private static String normalizeColor(String color) {
        if (color == null || color.isBlank()) {
            return "#A1A7B0";
        }
        String raw = color.trim();
        // Only a '#' prefix and upper-casing are applied; length and hex digits are not checked,
        // so "fff" becomes "#FFF".
        if (!raw.startsWith("#")) {
            raw = "#" + raw;
        }
        return raw.toUpperCase();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AmbientTag that)) {
            return false;
        }
        return Objects.equals(glyph, that.glyph)
                && Objects.equals(color, that.color)
                && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(glyph, color, label);
    }
}
