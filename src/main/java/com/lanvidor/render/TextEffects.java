/*
 * Turns item presentation metadata into styled name text and screen-space decorations. styledTitle
 * gives each character its own component, colored by sampling a gradient at that character's
 * position and then, if allowed, shifted by a clock-based animation. The gradient comes from a
 * preset id or a hex list; without one, a flat two-stop fallback color is used. paintTextGlow
 * fills nested rectangles behind a text box, and paintTextOutline draws four offset recolored
 * copies, so the real text must be drawn after them to stay on top. The cycle and label helpers
 * map stored strings onto the immutable preset tables.
 */
package com.lanvidor.render;

import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.PresentationData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side text polish driven by presentation metadata ({@link PresentationData#gradient()},
 * {@link PresentationData#animation()}, {@link PresentationData#border()},
 * {@link PresentationData#glow()}). Callers pass {@code animate=false} for stable rendering.
 */
public final class TextEffects {

    /**
     * The value holds comma-separated hex stops that parseGradientColors reads; the "none" entry
     * has an empty value, so it parses to no colors.
     */
    public record GradientPreset(String id, String label, String value) {}

    public record NamedPreset(String id, String label) {}

    /**
     * List order sets the cycling order for cycleGradient, and an unrecognized current value moves
     * to the entry after "none".
     */
    public static final List<GradientPreset> GRADIENTS = List.of(
            new GradientPreset("none", "None", ""),
            new GradientPreset("gold", "Gold", "#F8E7A0,#D4A84B,#8A6A1E"),
            new GradientPreset("fire", "Fire", "#FFED8A,#FF8A2B,#E11D48"),
            new GradientPreset("aurora", "Aurora", "#67E8F9,#A78BFA,#F472B6"),
            new GradientPreset("ocean", "Ocean", "#E0F2FE,#38BDF8,#0369A1"),
            new GradientPreset("toxic", "Toxic", "#ECFCCB,#84CC16,#166534"),
            new GradientPreset("royal", "Royal", "#EDE9FE,#A78BFA,#4C1D95"),
            new GradientPreset("blood", "Blood", "#FECACA,#EF4444,#7F1D1D"),
            new GradientPreset("mono", "Mono", "#F8FAFC,#94A3B8,#334155"));

    /**
     * These ids match the cases in animateColor; "none" and unknown ids leave colors unchanged.
     */
    public static final List<NamedPreset> ANIMATIONS = List.of(
            new NamedPreset("none", "None"),
            new NamedPreset("pulse", "Pulse"),
            new NamedPreset("rainbow", "Rainbow"),
            new NamedPreset("wave", "Wave"),
            new NamedPreset("shimmer", "Shimmer"));

    /**
     * borderColor handles gold, mythic, arcane and shadow by id, so "thin" gets its default color.
     */
    public static final List<NamedPreset> BORDERS = List.of(
            new NamedPreset("none", "None"),
            new NamedPreset("thin", "Thin"),
            new NamedPreset("gold", "Gold"),
            new NamedPreset("mythic", "Mythic"),
            new NamedPreset("arcane", "Arcane"),
            new NamedPreset("shadow", "Shadow"));

    /**
     * These ids match the kinds read by glowKind, glowColor and glowAlpha.
     */
    public static final List<NamedPreset> GLOWS = List.of(
            new NamedPreset("none", "None"),
            new NamedPreset("soft", "Soft"),
            new NamedPreset("bright", "Bright"),
            new NamedPreset("pulse", "Pulse"));

    private TextEffects() {}

    /**
     * Null, blank and "none" in any case count as absent; any other string counts as present, even
     * ids that animateColor does not handle.
     */
    public static boolean hasAnimation(PresentationData data) {
        String anim = normalize(data.animation());
        return !anim.isEmpty() && !"none".equals(anim);
    }

    public static boolean hasBorder(PresentationData data) {
        String border = normalize(data.border());
        return !border.isEmpty() && !"none".equals(border);
    }

    public static boolean hasGlow(PresentationData data) {
        String glow = normalize(data.glow());
        return !glow.isEmpty() && !"none".equals(glow);
    }

    public static boolean hasGradient(PresentationData data) {
        // The parser duplicates a single valid color, so one good hex value already returns true,
        // while a string with no valid hex returns false.
        return parseGradientColors(data.gradient()).length >= 2;
    }

    /**
     * Returns the next preset's hex value rather than its id, so a stored preset id becomes its
     * color list after one cycle.
     */
    public static String cycleGradient(String current) {
        return cyclePresetValue(current, GRADIENTS.stream().map(GradientPreset::value).toList(),
                GRADIENTS.stream().map(GradientPreset::id).toList());
    }

    /**
     * An unmatched or blank value starts from index 0 and so yields the second preset's id; the
     * last preset wraps around to the first.
     */
    public static String cycleNamed(String current, List<NamedPreset> presets) {
        String norm = normalize(current);
        if (norm.isEmpty()) norm = "none";
        int idx = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).id().equals(norm)) {
                idx = i;
                break;
            }
        }
        return presets.get((idx + 1) % presets.size()).id();
    }

    /**
     * Matches both the hex value and the id without regard to case, so either stored form shows
     * the preset label; any other non-empty text is "Custom".
     */
    public static String gradientLabel(String value) {
        String norm = value == null ? "" : value.trim();
        for (GradientPreset preset : GRADIENTS) {
            if (preset.value().equalsIgnoreCase(norm) || preset.id().equalsIgnoreCase(norm)) {
                return preset.label();
            }
        }
        return norm.isEmpty() ? "None" : "Custom";
    }

    public static String namedLabel(String value, List<NamedPreset> presets) {
        String norm = normalize(value);
        if (norm.isEmpty()) norm = "none";
        for (NamedPreset preset : presets) {
            if (preset.id().equals(norm)) return preset.label();
        }
        return "Custom";
    }

    // ---------- Gradient / animated title ----------

    public static MutableComponent styledTitle(PresentationData data, Style baseStyle, boolean animate) {
        // Passing no stack disables the vanilla item-name fallback for an empty display name.
        return styledTitle(data, baseStyle, animate, null);
    }

    /** Builds the name per character from the gradient, otherwise from the solid name color, with optional animation. */
    public static MutableComponent styledTitle(PresentationData data, Style baseStyle, boolean animate, ItemStack stack) {
        String name = data.displayName() == null ? "" : data.displayName().trim();
        if (name.isEmpty() && stack != null && !stack.isEmpty()) {
            // The stack's vanilla name is used only when the display name is null or blank and a
            // non-empty stack was given.
            name = ItemIdentity.vanillaName(stack);
        }
        // A single space keeps the loop producing at least one component, so the result is never
        // an empty component.
        if (name.isEmpty()) name = " ";

        int[] gradient = parseGradientColors(data.gradient());
        // Fallback precedence: name style color, then the legacy ARGB color with alpha masked off,
        // then the base style color, then white.
        int fallback = baseStyle.getColor() != null ? baseStyle.getColor().getValue() : 0xFFFFFF;
        if (gradient.length < 2) {
            Optional<Integer> solid = data.nameStyle().parseColorRgb();
            if (solid.isEmpty() && !data.color().isBlank()) {
                solid = data.parseColorArgb().map(argb -> argb & 0xFFFFFF);
            }
            if (solid.isPresent()) fallback = solid.get();
            // Two equal stops make sampleGradient return the same flat color at every position.
            gradient = new int[] { fallback, fallback };
        }

        long time = System.currentTimeMillis();
        String anim = normalize(data.animation());
        // With animate false, every character's color depends only on the gradient and its
        // position, so repeated renders match.
        if (!animate || "none".equals(anim) || anim.isEmpty()) anim = "none";

        MutableComponent out = Component.empty();
        int len = name.length();
        for (int i = 0; i < len; i++) {
            // Position along the name from 0 to 1; for a 5-character name, character 2 gets t =
            // 2/4 = 0.5.
            float t = len <= 1 ? 0f : (float) i / (len - 1);
            int rgb = sampleGradient(gradient, t);
            rgb = animateColor(rgb, anim, i, len, time);
            Style style = baseStyle.withColor(TextColor.fromRgb(rgb & 0xFFFFFF));
            out.append(Component.literal(String.valueOf(name.charAt(i))).setStyle(style));
        }
        return out;
    }

    public static int nameFallbackColor(PresentationData data) {
        Optional<Integer> solid = data.nameStyle().parseColorRgb();
        if (solid.isPresent()) return solid.get();
        if (!data.color().isBlank()) {
            Optional<Integer> legacy = data.parseColorArgb().map(argb -> argb & 0xFFFFFF);
            if (legacy.isPresent()) return legacy.get();
        }
        return 0xFFFFFF;
    }

    // ---------- Screen-space glow / border ----------

    public static void paintTextGlow(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                     PresentationData data, int alphaScale) {
        if (!hasGlow(data) || w <= 0 || h <= 0 || alphaScale <= 0) return;

        int rgb = glowColor(data, nameFallbackColor(data)) & 0xFFFFFF;
        int baseA = glowAlpha(data);
        // Rings drawn outermost first.
        int[] pads = { 6, 4, 2, 1 };
        // The default weights apply to "pulse" and any other kind. The rings overlap, so the
        // innermost band is covered by all four fills and their alpha builds up.
        float[] weights = { 0.35f, 0.55f, 0.75f, 1.0f };
        String kind = glowKind(data);
        if ("soft".equals(kind)) {
            weights = new float[] { 0.25f, 0.4f, 0.55f, 0.7f };
        } else if ("bright".equals(kind)) {
            weights = new float[] { 0.45f, 0.65f, 0.85f, 1.0f };
        }

        for (int i = 0; i < pads.length; i++) {
            // For example, bright has baseA 102 and the outer weight is 0.45: at alphaScale 255
            // this gives round(45.9) = 46, and at 128 it gives round(23.04) = 23.
            int a = Math.min(255, Math.round(baseA * weights[i] * alphaScale / 255f));
            if (a <= 0) continue;
            int p = pads[i];
            // Each rectangle grows the text box by p on every side; the color packs alpha into the
            // top byte over the 24-bit rgb.
            g.fill(x - p, y - p, x + w + p, y + h + p, (a << 24) | rgb);
        }
    }

    public static void paintTextOutline(GuiGraphicsExtractor g, Font font, Component text,
                                        int x, int y, PresentationData data, int alpha) {
        if (!hasBorder(data) || alpha <= 0) return;
        int rgb = borderColor(normalize(data.border())) & 0xFFFFFF;
        int a = Math.min(255, alpha);
        int color = (a << 24) | rgb;
        // Shadow is stripped so the four outline copies add no shadow pixels of their own.
        Component outline = recolorKeepingStyle(text, rgb, false);
        // Four orthogonal one-pixel offsets; diagonal neighbours are not covered, so corners of
        // glyphs stay thinner.
        int[][] offsets = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
        for (int[] o : offsets) {
            g.text(font, outline, x + o[0], y + o[1], color, false);
        }
    }

    public static Component recolorKeepingStyle(Component text, int rgb) {
        return recolorKeepingStyle(text, rgb, true);
    }

    /**
     * Flattens the component into literal segments that keep each segment's style but replace its
     * color, and drops empty segments; returning Optional.empty() makes visit continue through
     * every part.
     */
    public static Component recolorKeepingStyle(Component text, int rgb, boolean keepShadow) {
        TextColor color = TextColor.fromRgb(rgb & 0xFFFFFF);
        MutableComponent out = Component.empty();
        text.visit((style, content) -> {
            if (!content.isEmpty()) {
                Style next = style.withColor(color);
                if (!keepShadow) next = next.withoutShadow();
                out.append(Component.literal(content).withStyle(next));
            }
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    // ---------- glow / border colors ----------

    public static int glowColor(PresentationData data, int fallback) {
        // The glow string may take the form "kind:hex"; the split > 0 check requires a non-empty
        // kind before the colon.
        String raw = data.glow() == null ? "" : data.glow().trim();
        int split = raw.indexOf(':');
        if (split > 0) {
            // A valid explicit hex wins over the kind's tint, and an invalid one falls back to the
            // kind-based color.
            Integer parsed = parseHex(raw.substring(split + 1).trim());
            if (parsed != null) return parsed;
        }
        String kind = glowKind(data);
        return switch (kind) {
            case "soft" -> lerpRgb(fallback, 0xFFFFFF, 0.35f);
            case "bright" -> lerpRgb(fallback, 0xFFE08A, 0.55f);
            case "pulse" -> {
                // The mix factor swings between 0.55 and 1.0 toward white, with a period of 2π·280
                // ≈ 1759 ms.
                float pulse = 0.55f + 0.45f * (0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 280.0));
                yield lerpRgb(fallback, 0xFFFFFF, pulse);
            }
            default -> fallback;
        };
    }

    public static int glowAlpha(PresentationData data) {
        String kind = glowKind(data);
        return switch (kind) {
            case "soft" -> 56;
            case "bright" -> 102;
            // Alpha swings between 64 and 120 on the same period as the pulse color in glowColor.
            case "pulse" -> 64 + (int) (56 * (0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 280.0)));
            default -> 0;
        };
    }

    public static int borderColor(String kind) {
        return switch (normalize(kind)) {
            case "gold" -> 0xE8C547;
            case "mythic" -> 0xC084FC;
            case "arcane" -> 0x22D3EE;
            case "shadow" -> 0x1E293B;
            default -> 0xCBD5E1;
        };
    }

    /**
     * Drops any ":hex" suffix, so "soft:#FF0000" reads as kind "soft".
     */
    private static String glowKind(PresentationData data) {
        String raw = data.glow() == null ? "" : data.glow().trim();
        int split = raw.indexOf(':');
        return normalize(split > 0 ? raw.substring(0, split) : raw);
    }

    // ---------- parsing ----------

    public static int[] parseGradientColors(String raw) {
        // Null or blank input gives an empty array, which every caller treats as no gradient.
        if (raw == null || raw.isBlank()) return new int[0];
        String trimmed = raw.trim();
        // A preset id such as "fire" is swapped for its hex list, and "none" resolves to its empty
        // value, which returns an empty array below.
        for (GradientPreset preset : GRADIENTS) {
            if (preset.id().equalsIgnoreCase(trimmed)) {
                trimmed = preset.value();
                break;
            }
        }
        if (trimmed.isBlank()) return new int[0];
        // Stops may be separated by commas or hyphens, so "#FF0000-#0000FF" is accepted; parts
        // that fail parseHex are dropped without error.
        String[] parts = trimmed.split("[,\\-]");
        List<Integer> colors = new ArrayList<>();
        for (String part : parts) {
            Integer rgb = parseHex(part.trim());
            if (rgb != null) colors.add(rgb);
        }
        // A lone color is doubled so that callers checking for at least two stops treat it as a
        // flat gradient.
        if (colors.size() == 1) colors.add(colors.getFirst());
        return colors.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Expects values and ids to be parallel lists from the same preset table.
     */
    private static String cyclePresetValue(String current, List<String> values, List<String> ids) {
        String norm = current == null ? "" : current.trim();
        int idx = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equalsIgnoreCase(norm) || ids.get(i).equalsIgnoreCase(norm)) {
                idx = i;
                break;
            }
        }
        int next = (idx + 1) % values.size();
        return values.get(next);
    }

    // ---------- animation ----------

    private static int animateColor(int rgb, String anim, int index, int len, long time) {
        return switch (anim) {
            case "pulse" -> {
                // Brightness scales between 0.65 and 1.0 for every character at once.
                float wave = 0.65f + 0.35f * (0.5f + 0.5f * (float) Math.sin(time / 320.0));
                yield scaleRgb(rgb, wave);
            }
            case "rainbow" -> {
                // Ignores the gradient entirely: hue advances one degree every 18 ms, and each
                // character is offset by 12 degrees, so at time 0 character 3 sits at 36°, which
                // is 0.1.
                float hue = (float) ((time / 18.0 + index * 12.0) % 360.0) / 360f;
                yield hsb(hue, 0.75f, 1f);
            }
            case "wave" -> {
                // Shifts hue by up to ±0.08 with a phase step of 0.55 radians per character, and
                // lifts saturation and brightness by 5% capped at 1.
                float hueShift = (float) Math.sin(time / 220.0 + index * 0.55) * 0.08f;
                float[] hsb = rgbToHsb(rgb);
                yield hsb(wrap01(hsb[0] + hueShift), Math.min(1f, hsb[1] * 1.05f), Math.min(1f, hsb[2] * 1.05f));
            }
            case "shimmer" -> {
                // The highlight center moves one character every 14 ms over len + 6 slots, so it
                // enters 3 slots before the first character and leaves after the last. The boost
                // is 1.35 at distance 0 and drops by 0.18 per character, for example to 0.99 at
                // distance 2, and no boost applies from 2.5 onward.
                float pos = (float) (time / 14.0 % Math.max(1, len + 6));
                float dist = Math.abs(index - (pos - 3f));
                float boost = dist < 2.5f ? 1.35f - dist * 0.18f : 1f;
                yield scaleRgb(rgb, boost);
            }
            default -> rgb;
        };
    }

    private static int sampleGradient(int[] colors, float t) {
        if (colors.length == 0) return 0xFFFFFF;
        if (colors.length == 1) return colors[0];
        // With 3 colors, t = 0.75 gives scaled = 1.5, so i = 1 and local = 0.5, halfway between
        // stops 1 and 2. At t = 1, the min keeps i = 1 and local = 1, returning the last stop
        // exactly.
        float scaled = Mth.clamp(t, 0f, 1f) * (colors.length - 1);
        int i = Math.min(colors.length - 2, (int) Math.floor(scaled));
        float local = scaled - i;
        return lerpRgb(colors[i], colors[i + 1], local);
    }

    private static int lerpRgb(int a, int b, float t) {
        // Clamping keeps each channel between its two endpoints, so the packed result stays within
        // 24 bits.
        t = Mth.clamp(t, 0f, 1f);
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static int scaleRgb(int rgb, float scale) {
        // Scale factors above 1 can exceed 255, so each channel is clamped before packing.
        int r = Mth.clamp(Math.round(((rgb >> 16) & 0xFF) * scale), 0, 255);
        int g = Mth.clamp(Math.round(((rgb >> 8) & 0xFF) * scale), 0, 255);
        int b = Mth.clamp(Math.round((rgb & 0xFF) * scale), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    private static float[] rgbToHsb(int rgb) {
        return Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
    }

    private static int hsb(float h, float s, float b) {
        // Hue is wrapped and saturation and brightness are clamped; the mask removes the opaque
        // alpha byte that HSBtoRGB sets.
        return Color.HSBtoRGB(wrap01(h), Mth.clamp(s, 0f, 1f), Mth.clamp(b, 0f, 1f)) & 0xFFFFFF;
    }

    private static float wrap01(float v) {
        // Java's % keeps the sign of the dividend, so -0.1 becomes -0.1 and is lifted to 0.9.
        float r = v % 1f;
        return r < 0f ? r + 1f : r;
    }

    private static Integer parseHex(String hex) {
        if (hex == null || hex.isBlank()) return null;
        // Exactly six hex digits are required after an optional "#", so three-digit shorthand
        // returns null.
        String raw = hex.startsWith("#") ? hex.substring(1) : hex.trim();
        if (raw.length() != 6) return null;
        try {
            return (int) (Long.parseLong(raw, 16) & 0xFFFFFF);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static String normalize(String value) {
        // Locale.ROOT keeps lowercasing independent of the default locale, so ids compare the same
        // on every system.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
