/*
 * Maps user-entered font names to a short id and to a font resource id, with the default font
 * stored as an empty string. normalize is the shared first step for the lookup, label and cycle
 * helpers, and values it does not recognise pass through trimmed.
 */
package com.lanvidor.data;

import java.util.List;
import java.util.Locale;

/** Vanilla fonts usable as inline component styles. */
public final class FontPreset {
    public record Entry(String id, String label, String fontId) {}

    public static final List<Entry> ALL = List.of(
            new Entry("default", "Default", "minecraft:default"),
            new Entry("uniform", "Uniform", "minecraft:uniform"),
            new Entry("alt", "Alt", "minecraft:alt"),
            new Entry("illager", "Illager", "minecraft:illageralt"));

    private FontPreset() {}

    public static String normalize(String value) {
        if (value == null || value.isBlank()) return "";
        String raw = value.trim().toLowerCase(Locale.ROOT);
        for (Entry entry : ALL) {
            // Matches either the short id or the full font id, both case-insensitively, so
            // "MINECRAFT:UNIFORM" gives "uniform".
            if (entry.id().equals(raw) || entry.fontId().equalsIgnoreCase(value.trim())) {
                return entry.id().equals("default") ? "" : entry.id();
            }
        }
        return value.trim();
    }

    public static String fontId(String value) {
        String norm = normalize(value);
        if (norm.isBlank()) return "minecraft:default";
        for (Entry entry : ALL) {
            if (entry.id().equals(norm)) return entry.fontId();
        }
        // An unknown value that looks like a namespaced id is used as-is; anything else falls back
        // to the default font.
        return norm.contains(":") ? norm : "minecraft:default";
    }

    public static String label(String value) {
        String norm = normalize(value);
        if (norm.isBlank()) return "Default";
        for (Entry entry : ALL) {
            if (entry.id().equals(norm)) return entry.label();
        }
        return "Custom";
    }

    public static String cycle(String current) {
        String norm = normalize(current);
        if (norm.isBlank()) norm = "default";
        // An unrecognised value keeps index 0, so cycling "custom:font" yields "uniform";
        // "illager" wraps round to "".
        int idx = 0;
        for (int i = 0; i < ALL.size(); i++) {
            if (ALL.get(i).id().equals(norm)) {
                idx = i;
                break;
            }
        }
        Entry next = ALL.get((idx + 1) % ALL.size());
        return next.id().equals("default") ? "" : next.id();
    }
}
