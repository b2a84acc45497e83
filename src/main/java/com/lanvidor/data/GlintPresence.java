/*
 * Normalizes a glint mode string to one of three known ids and derives from it a label, the next
 * value in the cycle and the flags read by callers; null, blank or unknown modes always read as
 * "off". Six-digit hex colors are also parsed into packed RGB integers.
 */
package com.lanvidor.data;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/** Enchantment glint settings for displayed items. */
public final class GlintPresence {
    public record Mode(String id, String label) {}

    public static final List<Mode> MODES = List.of(
            new Mode("off", "Off"),
            new Mode("force", "Always"),
            new Mode("enchanted", "If enchanted"));

    private GlintPresence() {}

    public static String normalizeMode(String value) {
        String norm = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (norm.isEmpty()) return "off";
        for (Mode mode : MODES) {
            if (mode.id().equals(norm)) return mode.id();
        }
        return "off";
    }

    public static String modeLabel(String value) {
        String id = normalizeMode(value);
        return MODES.stream()
                .filter(m -> m.id().equals(id))
                .map(Mode::label)
                .findFirst()
                .orElse("Off");
    }

    public static String cycleMode(String current) {
        String id = normalizeMode(current);
        int idx = 0;
        for (int i = 0; i < MODES.size(); i++) {
            if (MODES.get(i).id().equals(id)) {
                idx = i;
                break;
            }
        }
        // The order is off, then force, then enchanted, then back to off; an unknown value
        // normalizes to off first, so it steps to force.
        return MODES.get((idx + 1) % MODES.size()).id();
    }

    public static boolean isActive(String mode) {
        String id = normalizeMode(mode);
        return !"off".equals(id);
    }

    /**
     * Only "force" returns true; "enchanted" counts as active in isActive but not here.
     */
    public static boolean forcesFoil(String mode) {
        return "force".equals(normalizeMode(mode));
    }

    public static Optional<Integer> parseColorRgb(String hex) {
        if (hex == null || hex.isBlank()) return Optional.empty();
        String raw = hex.trim();
        if (raw.startsWith("#")) {
            raw = raw.substring(1);
        }
        // Exactly six characters are required after an optional '#', e.g. "#ff8800" gives 0xFF8800
        // while "fff" gives empty.
        if (raw.length() != 6) return Optional.empty();
        try {
            return Optional.of((int) (Long.parseLong(raw, 16) & 0xFFFFFF));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    public static String normalizeColor(String hex) {
        // Invalid input yields an empty string rather than a default color; valid input comes back
        // upper-cased with a '#'.
        return parseColorRgb(hex).map(rgb -> String.format("#%06X", rgb)).orElse("");
    }
}
