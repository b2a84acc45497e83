/*
 * Holds the immutable display settings of an item and converts them to and from Gson JSON.
 * Instances come only from Builder, directly or through toBuilder for edits. Building turns null
 * strings into empty ones, copies the collections, trims the ambient tags and passes the particle,
 * sound and glint values through their presence normalizers. toJson writes the per-section styles
 * together with older flat fields (color, customFont, textShadow, bold, italic, tags). fromJson
 * accepts either shape and rebuilds the name style from the flat fields when nameStyle is absent.
 * The flat color and customFont values are kept in step with the name style in both directions.
 */
package com.lanvidor.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Item presentation metadata. Additional string keys can be kept in {@link #extras()}.
 */
public final class PresentationData {
    /**
     * Schema number that toJson writes as the "schema" property; fromJson does not read it, so
     * changing it only alters output.
     */
    public static final int SCHEMA = 1;

    private final String displayName;
    private final String subtitle;
    private final List<String> lore;
    private final String rarity;
    private final String color;
    private final String icon;
    private final String gradient;
    private final String animation;
    private final String border;
    private final String glow;
    /**
     * Raw font exactly as given to the builder; the customFont() accessor falls back to the name
     * style's font when this is blank.
     */
    private final String customFont;
    private final TextStyle nameStyle;
    private final TextStyle subtitleStyle;
    private final TextStyle rarityStyle;
    private final TextStyle loreStyle;
    private final int titleOffset;
    private final String tooltipLayout;
    /**
     * Holds only non-blank tags, at most AmbientTag.MAX_TAGS of them, in builder order.
     */
    private final List<AmbientTag> ambientTags;
    private final String particleMode;
    private final String particleType;
    private final String particleDensity;
    private final String particleHand;
    private final String soundMode;
    private final String soundType;
    private final String soundVolume;
    private final String soundPitch;
    private final String glintMode;
    private final String glintColor;
    /**
     * Unmodifiable copy that keeps insertion order, so toJson writes the extras in the order they
     * were put in.
     */
    private final Map<String, String> extras;

    /**
     * Freezes the builder state: null strings become "", null styles become TextStyle.DEFAULT, and
     * collections are copied so later builder calls cannot change this instance.
     */
    private PresentationData(Builder builder) {
        this.displayName = nullToEmpty(builder.displayName);
        this.subtitle = nullToEmpty(builder.subtitle);
        // List.copyOf throws NullPointerException if lore holds a null element, so build fails
        // instead of storing it.
        this.lore = List.copyOf(builder.lore);
        this.rarity = nullToEmpty(builder.rarity);
        this.color = nullToEmpty(builder.color);
        this.icon = nullToEmpty(builder.icon);
        this.gradient = nullToEmpty(builder.gradient);
        this.animation = nullToEmpty(builder.animation);
        this.border = nullToEmpty(builder.border);
        this.glow = nullToEmpty(builder.glow);
        this.customFont = nullToEmpty(builder.customFont);
        TextStyle style = builder.nameStyle == null ? TextStyle.DEFAULT : builder.nameStyle;
        // A name style without a font inherits customFont. For example, customFont "pixel" with a
        // default name style gives nameStyle.font() "pixel". A name style that already has a font
        // keeps it, and customFont then stays only in its own field.
        if (style.font().isBlank() && !nullToEmpty(builder.customFont).isBlank()) {
            style = style.withFont(builder.customFont);
        }
        this.nameStyle = style;
        this.subtitleStyle = builder.subtitleStyle == null ? TextStyle.DEFAULT : builder.subtitleStyle;
        this.rarityStyle = builder.rarityStyle == null ? TextStyle.DEFAULT : builder.rarityStyle;
        this.loreStyle = builder.loreStyle == null ? TextStyle.DEFAULT : builder.loreStyle;
        this.titleOffset = builder.titleOffset;
        this.tooltipLayout = nullToEmpty(builder.tooltipLayout);
        // Blank tags are dropped before the limit is applied, so MAX_TAGS counts only real tags;
        // the first tags in builder order are kept and any later ones are discarded.
        this.ambientTags = List.copyOf(builder.ambientTags.stream()
                .filter(tag -> !tag.isBlank())
                .limit(AmbientTag.MAX_TAGS)
                .toList());
        // Particle, sound and glint strings, including null and the builder defaults, are stored
        // only as the presence normalizers return them.
        this.particleMode = ParticlePresence.normalizeMode(builder.particleMode);
        this.particleType = ParticlePresence.normalizeType(builder.particleType);
        this.particleDensity = ParticlePresence.normalizeDensity(builder.particleDensity);
        this.particleHand = ParticlePresence.normalizeHand(builder.particleHand);
        this.soundMode = SoundPresence.normalizeMode(builder.soundMode);
        this.soundType = SoundPresence.normalizeType(builder.soundType);
        this.soundVolume = SoundPresence.normalizeVolume(builder.soundVolume);
        this.soundPitch = SoundPresence.normalizePitch(builder.soundPitch);
        this.glintMode = GlintPresence.normalizeMode(builder.glintMode);
        this.glintColor = GlintPresence.normalizeColor(builder.glintColor);
        this.extras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extras));
    }

    public static Builder builder() { return new Builder(); }
    /**
     * An instance built from the Builder defaults alone.
     */
    public static PresentationData empty() { return builder().build(); }

    public String displayName() { return displayName; }
    public String subtitle() { return subtitle; }
    public List<String> lore() { return lore; }
    public String rarity() { return rarity; }
    public String color() { return color; }
    public String icon() { return icon; }
    public String gradient() { return gradient; }
    public String animation() { return animation; }
    public String border() { return border; }
    public String glow() { return glow; }
    /**
     * Returns the explicit custom font, or the name style's font when none was given; when both
     * are blank the result is blank.
     */
    public String customFont() { return customFont.isBlank() ? nameStyle.font() : customFont; }
    public TextStyle nameStyle() { return nameStyle; }
    public TextStyle subtitleStyle() { return subtitleStyle; }
    public TextStyle rarityStyle() { return rarityStyle; }
    public TextStyle loreStyle() { return loreStyle; }
    /**
     * These three flags are read from nameStyle only; the subtitle, rarity and lore styles are not
     * consulted.
     */
    @Deprecated public boolean textShadow() { return nameStyle.shadow(); }
    @Deprecated public boolean bold() { return nameStyle.bold(); }
    @Deprecated public boolean italic() { return nameStyle.italic(); }
    public int titleOffset() { return titleOffset; }
    public String tooltipLayout() { return tooltipLayout; }
    /**
     * Maps the ambient tags to their labels for callers of the old string-tag form; toJson also
     * writes this list under "tags".
     */
    @Deprecated public List<String> tags() {
        return ambientTags.stream().map(AmbientTag::label).toList();
    }
    public List<AmbientTag> ambientTags() { return ambientTags; }
    public String particleMode() { return particleMode; }
    public String particleType() { return particleType; }
    public String particleDensity() { return particleDensity; }
    public String particleHand() { return particleHand; }
    public String soundMode() { return soundMode; }
    public String soundType() { return soundType; }
    public String soundVolume() { return soundVolume; }
    public String soundPitch() { return soundPitch; }
    public String glintMode() { return glintMode; }
    public String glintColor() { return glintColor; }
    public Map<String, String> extras() { return extras; }

    /**
     * True when any user-facing field is set. Icon, titleOffset, tooltipLayout, extras and style
     * flags other than the font do not count. Particle, sound and glint modes count only when
     * their presence class reports them active, while glintColor counts on its own whatever the
     * glint mode.
     */
    public boolean hasVisualContent() {
        return !displayName.isEmpty() || !subtitle.isEmpty() || !lore.isEmpty() || !rarity.isEmpty()
                || !color.isEmpty() || !gradient.isEmpty() || !animation.isEmpty() || !border.isEmpty()
                || !glow.isEmpty() || !ambientTags.isEmpty()
                || ParticlePresence.isActive(particleMode)
                || SoundPresence.isActive(soundMode)
                || GlintPresence.isActive(glintMode)
                || !glintColor.isEmpty()
                || !nameStyle.font().isBlank() || !subtitleStyle.font().isBlank()
                || !rarityStyle.font().isBlank() || !loreStyle.font().isBlank();
    }

    /**
     * Copies each field into a new builder. customFont passes the raw field rather than the
     * accessor, so a font that lives only in nameStyle is not copied into customFont. Building the
     * copy runs the constructor again, including the normalizers and the tag filter.
     */
    public Builder toBuilder() {
        return builder()
                .displayName(displayName)
                .subtitle(subtitle)
                .lore(lore)
                .rarity(rarity)
                .color(color)
                .icon(icon)
                .gradient(gradient)
                .animation(animation)
                .border(border)
                .glow(glow)
                .customFont(customFont)
                .nameStyle(nameStyle)
                .subtitleStyle(subtitleStyle)
                .rarityStyle(rarityStyle)
                .loreStyle(loreStyle)
                .titleOffset(titleOffset)
                .tooltipLayout(tooltipLayout)
                .ambientTags(ambientTags)
                .particleMode(particleMode)
                .particleType(particleType)
                .particleDensity(particleDensity)
                .particleHand(particleHand)
                .soundMode(soundMode)
                .soundType(soundType)
                .soundVolume(soundVolume)
                .soundPitch(soundPitch)
                .glintMode(glintMode)
                .glintColor(glintColor)
                .extras(extras);
    }

    /**
     * Writes every field into a flat object. The name style's color and font take priority over
     * the flat color and customFont fields, so the flat keys mirror the style whenever the style
     * has a value. Readers that know only the flat keys still find them.
     */
    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        root.addProperty("schema", SCHEMA);
        root.addProperty("displayName", displayName);
        root.addProperty("subtitle", subtitle);
        root.add("lore", stringList(lore));
        root.addProperty("rarity", rarity);
        // Example: a name style color "#FF0000" with color "#00FF00" writes "#FF0000", and
        // fromJson then uses the style's color for both.
        root.addProperty("color", nameStyle.color().isBlank() ? color : nameStyle.color());
        root.addProperty("icon", icon);
        root.addProperty("gradient", gradient);
        root.addProperty("animation", animation);
        root.addProperty("border", border);
        root.addProperty("glow", glow);
        root.addProperty("customFont", nameStyle.font().isBlank() ? customFont : nameStyle.font());
        root.add("nameStyle", nameStyle.toJson());
        root.add("subtitleStyle", subtitleStyle.toJson());
        root.add("rarityStyle", rarityStyle.toJson());
        root.add("loreStyle", loreStyle.toJson());
        // Legacy mirrors of the name style flags.
        root.addProperty("textShadow", nameStyle.shadow());
        root.addProperty("bold", nameStyle.bold());
        root.addProperty("italic", nameStyle.italic());
        root.addProperty("titleOffset", titleOffset);
        root.addProperty("tooltipLayout", tooltipLayout);
        // Legacy label list written beside ambientTags; fromJson reads it only when ambientTags is
        // missing or is not an array.
        root.add("tags", stringList(tags()));
        JsonArray ambient = new JsonArray();
        for (AmbientTag tag : ambientTags) ambient.add(tag.toJson());
        root.add("ambientTags", ambient);
        root.addProperty("particleMode", particleMode);
        root.addProperty("particleType", particleType);
        root.addProperty("particleDensity", particleDensity);
        root.addProperty("particleHand", particleHand);
        root.addProperty("soundMode", soundMode);
        root.addProperty("soundType", soundType);
        root.addProperty("soundVolume", soundVolume);
        root.addProperty("soundPitch", soundPitch);
        root.addProperty("glintMode", glintMode);
        root.addProperty("glintColor", glintColor);
        JsonObject extrasJson = new JsonObject();
        // The JSON properties follow the insertion order of extras.
        extras.forEach(extrasJson::addProperty);
        root.add("extras", extrasJson);
        return root;
    }

    /**
     * Reads both the current layout and older flat layouts. Missing or wrongly typed properties
     * fall back to "" or to the builder defaults instead of throwing, except titleOffset. The
     * result goes through build, so it is normalized the same way as hand-built data.
     */
    public static PresentationData fromJson(JsonObject root) {
        Builder b = builder();
        b.displayName(stringOrEmpty(root, "displayName"));
        b.subtitle(stringOrEmpty(root, "subtitle"));
        b.lore(stringListFrom(root.get("lore")));
        b.rarity(stringOrEmpty(root, "rarity"));
        b.color(stringOrEmpty(root, "color"));
        b.icon(stringOrEmpty(root, "icon"));
        b.gradient(stringOrEmpty(root, "gradient"));
        b.animation(stringOrEmpty(root, "animation"));
        b.border(stringOrEmpty(root, "border"));
        b.glow(stringOrEmpty(root, "glow"));
        b.customFont(stringOrEmpty(root, "customFont"));
        // Legacy flags: bold and italic default to false when absent or not a primitive, but
        // textShadow defaults to true, so an old object with no textShadow key still gets a
        // shadow.
        boolean oldBold = root.has("bold") && root.get("bold").isJsonPrimitive()
                && root.get("bold").getAsBoolean();
        boolean oldItalic = root.has("italic") && root.get("italic").isJsonPrimitive()
                && root.get("italic").getAsBoolean();
        boolean oldShadow = !root.has("textShadow") || !root.get("textShadow").isJsonPrimitive()
                || root.get("textShadow").getAsBoolean();
        String oldColor = stringOrEmpty(root, "color");
        // This legacy style is used only when there is no nameStyle object.
        TextStyle oldNameStyle = TextStyle.fromLegacy(oldBold, oldItalic, oldShadow, oldColor);
        TextStyle nameStyle = styleOr(root, "nameStyle", oldNameStyle);
        // A nameStyle without a color takes the flat color, which toJson fills from the style or
        // from the color field.
        if (nameStyle.color().isBlank() && !oldColor.isBlank()) {
            nameStyle = nameStyle.withColor(oldColor);
        }
        if (nameStyle.font().isBlank() && !stringOrEmpty(root, "customFont").isBlank()) {
            nameStyle = nameStyle.withFont(stringOrEmpty(root, "customFont"));
        }
        b.nameStyle(nameStyle);
        // When a nameStyle object exists, the flat bold, italic and textShadow keys only mirror
        // the name style, as toJson writes them, so the other sections fall back to DEFAULT. For
        // old data without nameStyle, every section shares the flat flags, built here without the
        // color argument.
        TextStyle oldOtherStyle = root.has("nameStyle")
                ? TextStyle.DEFAULT
                : TextStyle.fromLegacy(oldBold, oldItalic, oldShadow);
        b.subtitleStyle(styleOr(root, "subtitleStyle", oldOtherStyle));
        b.rarityStyle(styleOr(root, "rarityStyle", oldOtherStyle));
        b.loreStyle(styleOr(root, "loreStyle", oldOtherStyle));
        // Overrides the color set earlier so the style's color wins. For example, a flat "#00FF00"
        // with a nameStyle color "#FF0000" yields color "#FF0000".
        b.color(nameStyle.color().isBlank() ? oldColor : nameStyle.color());
        // A string primitive that is not a number makes getAsInt throw NumberFormatException,
        // which propagates out of fromJson; a missing key keeps the default of 0.
        if (root.has("titleOffset") && root.get("titleOffset").isJsonPrimitive()) b.titleOffset(root.get("titleOffset").getAsInt());
        b.tooltipLayout(stringOrEmpty(root, "tooltipLayout"));
        b.ambientTags(ambientTagsFrom(root));
        b.particleMode(stringOrEmpty(root, "particleMode"));
        b.particleType(stringOrEmpty(root, "particleType"));
        b.particleDensity(stringOrEmpty(root, "particleDensity"));
        b.particleHand(stringOrEmpty(root, "particleHand"));
        b.soundMode(stringOrEmpty(root, "soundMode"));
        b.soundType(stringOrEmpty(root, "soundType"));
        b.soundVolume(stringOrEmpty(root, "soundVolume"));
        b.soundPitch(stringOrEmpty(root, "soundPitch"));
        b.glintMode(stringOrEmpty(root, "glintMode"));
        b.glintColor(stringOrEmpty(root, "glintColor"));
        // Only primitive extras are kept, in their string form (a number 3 becomes "3"); objects,
        // arrays and JSON null are dropped. Without an extras object the builder's empty map
        // remains.
        if (root.has("extras") && root.get("extras").isJsonObject()) {
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("extras").entrySet()) {
                if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
            }
            b.extras(map);
        }
        return b.build();
    }

    /**
     * Prefers the ambientTags array and accepts both tag objects and bare strings inside it. Only
     * when that key is missing or is not an array does it read the legacy tags list. Blank results
     * are skipped in both cases, before the constructor applies MAX_TAGS.
     */
    private static List<AmbientTag> ambientTagsFrom(JsonObject root) {
        List<AmbientTag> out = new ArrayList<>();
        if (root.has("ambientTags") && root.get("ambientTags").isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray("ambientTags")) {
                if (element.isJsonObject()) {
                    AmbientTag tag = AmbientTag.fromJson(element.getAsJsonObject());
                    if (!tag.isBlank()) out.add(tag);
                } else if (element.isJsonPrimitive()) {
                    AmbientTag tag = AmbientTag.fromLegacy(element.getAsString());
                    if (!tag.isBlank()) out.add(tag);
                }
            }
        } else {
            for (String legacy : stringListFrom(root.get("tags"))) {
                if (!legacy.isBlank()) out.add(AmbientTag.fromLegacy(legacy));
            }
        }
        return out;
    }

    /**
     * Uses the fallback when the key is missing or its value is not an object, for example a
     * string or a JSON null.
     */
    private static TextStyle styleOr(JsonObject root, String key, TextStyle fallback) {
        if (root.has(key) && root.get(key).isJsonObject()) return TextStyle.fromJson(root.getAsJsonObject(key));
        return fallback;
    }

    /**
     * Parses color as hex ARGB with an optional leading "#"; text that is not hex gives empty. Six
     * digits or fewer get full alpha: "#FF8800" parses to 0xFF8800, is ORed to 0xFFFF8800 and
     * casts to the int -30720. Three-digit shorthand is not expanded, so "FFF" becomes 0xFF000FFF.
     * Eight digits keep their own alpha, and longer inputs of up to 16 digits are cut to their low
     * 32 bits by the cast.
     */
    public Optional<Integer> parseColorArgb() {
        if (color == null || color.isBlank()) return Optional.empty();
        String raw = color.trim();
        if (raw.startsWith("#")) raw = raw.substring(1);
        try {
            long parsed = Long.parseLong(raw, 16);
            if (raw.length() <= 6) parsed |= 0xFF000000L;
            return Optional.of((int) parsed);
        } catch (NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Compares every stored field, using the raw customFont field rather than the accessor.
     * hashCode hashes the same fields, so a new field must be added to both, as well as to
     * toBuilder, toJson and fromJson.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PresentationData that)) return false;
        return titleOffset == that.titleOffset && Objects.equals(displayName, that.displayName)
                && Objects.equals(subtitle, that.subtitle) && Objects.equals(lore, that.lore)
                && Objects.equals(rarity, that.rarity) && Objects.equals(color, that.color)
                && Objects.equals(icon, that.icon) && Objects.equals(gradient, that.gradient)
                && Objects.equals(animation, that.animation) && Objects.equals(border, that.border)
                && Objects.equals(glow, that.glow) && Objects.equals(customFont, that.customFont)
                && Objects.equals(nameStyle, that.nameStyle)
                && Objects.equals(subtitleStyle, that.subtitleStyle)
                && Objects.equals(rarityStyle, that.rarityStyle)
                && Objects.equals(loreStyle, that.loreStyle)
                && Objects.equals(tooltipLayout, that.tooltipLayout)
                && Objects.equals(ambientTags, that.ambientTags)
                && Objects.equals(particleMode, that.particleMode)
                && Objects.equals(particleType, that.particleType)
                && Objects.equals(particleDensity, that.particleDensity)
                && Objects.equals(particleHand, that.particleHand)
                && Objects.equals(soundMode, that.soundMode)
                && Objects.equals(soundType, that.soundType)
                && Objects.equals(soundVolume, that.soundVolume)
                && Objects.equals(soundPitch, that.soundPitch)
                && Objects.equals(glintMode, that.glintMode)
                && Objects.equals(glintColor, that.glintColor)
                && Objects.equals(extras, that.extras);
    }
    @Override public int hashCode() {
        return Objects.hash(displayName, subtitle, lore, rarity, color, icon, gradient, animation,
                border, glow, customFont, nameStyle, subtitleStyle, rarityStyle, loreStyle,
                titleOffset, tooltipLayout, ambientTags, particleMode, particleType, particleDensity, particleHand, soundMode, soundType, soundVolume, soundPitch, glintMode, glintColor, extras);
    }

    private static String nullToEmpty(String s) { return s == null ? "" : s; }
    /**
     * Missing keys, JSON null, objects and arrays all give "". Non-string primitives give their
     * JSON text, for example 5 becomes "5" and true becomes "true".
     */
    private static String stringOrEmpty(JsonObject root, String key) {
        if (!root.has(key) || !root.get(key).isJsonPrimitive()) return "";
        JsonPrimitive p = root.getAsJsonPrimitive(key);
        return p.isString() ? p.getAsString() : p.toString();
    }
    private static JsonArray stringList(List<String> values) {
        JsonArray array = new JsonArray();
        for (String val : values) array.add(val);
        return array;
    }
    /**
     * Input that is not an array gives an immutable empty list, otherwise a mutable one; elements
     * that are not primitives, including JSON null, are skipped.
     */
    private static List<String> stringListFrom(JsonElement element) {
        if (element == null || !element.isJsonArray()) return List.of();
        List<String> result = new ArrayList<>();
        element.getAsJsonArray().forEach(e -> { if (e.isJsonPrimitive()) result.add(e.getAsString()); });
        return result;
    }

    /**
     * Mutable staging area whose field defaults are exactly what empty() produces. String setters
     * store null as given, and build later turns it into "" or hands it to the normalizers.
     */
    public static final class Builder {
        private String displayName = "";
        private String subtitle = "";
        private List<String> lore = new ArrayList<>();
        private String rarity = "";
        private String color = "";
        private String icon = "";
        private String gradient = "";
        private String animation = "";
        private String border = "";
        private String glow = "";
        private String customFont = "";
        private TextStyle nameStyle = TextStyle.DEFAULT;
        private TextStyle subtitleStyle = TextStyle.DEFAULT;
        private TextStyle rarityStyle = TextStyle.DEFAULT;
        private TextStyle loreStyle = TextStyle.DEFAULT;
        private int titleOffset = 0;
        private String tooltipLayout = "";
        private List<AmbientTag> ambientTags = new ArrayList<>();
        /**
         * These presence defaults also go through the normalizers at build time.
         */
        private String particleMode = "off";
        private String particleType = "end_rod";
        private String particleDensity = "medium";
        private String particleHand = "auto";
        private String soundMode = "off";
        private String soundType = "amethyst";
        private String soundVolume = "medium";
        private String soundPitch = "medium";
        private String glintMode = "off";
        private String glintColor = "";
        private Map<String, String> extras = new LinkedHashMap<>();

        public Builder displayName(String displayName) { this.displayName = displayName; return this; }
        public Builder subtitle(String subtitle) { this.subtitle = subtitle; return this; }
        /**
         * Copies the caller's list so later changes to it do not reach the builder; null becomes
         * an empty list.
         */
        public Builder lore(List<String> lore) { this.lore = lore == null ? new ArrayList<>() : new ArrayList<>(lore); return this; }
        public Builder rarity(String rarity) { this.rarity = rarity; return this; }
        public Builder color(String color) { this.color = color; return this; }
        public Builder icon(String icon) { this.icon = icon; return this; }
        public Builder gradient(String gradient) { this.gradient = gradient; return this; }
        public Builder animation(String animation) { this.animation = animation; return this; }
        public Builder border(String border) { this.border = border; return this; }
        public Builder glow(String glow) { this.glow = glow; return this; }
        public Builder customFont(String customFont) { this.customFont = customFont; return this; }
        public Builder nameStyle(TextStyle nameStyle) {
            this.nameStyle = nameStyle == null ? TextStyle.DEFAULT : nameStyle; return this;
        }
        public Builder subtitleStyle(TextStyle subtitleStyle) {
            this.subtitleStyle = subtitleStyle == null ? TextStyle.DEFAULT : subtitleStyle; return this;
        }
        public Builder rarityStyle(TextStyle rarityStyle) {
            this.rarityStyle = rarityStyle == null ? TextStyle.DEFAULT : rarityStyle; return this;
        }
        public Builder loreStyle(TextStyle loreStyle) {
            this.loreStyle = loreStyle == null ? TextStyle.DEFAULT : loreStyle; return this;
        }
        /**
         * These flag setters modify the current name style, so a later nameStyle(...) call
         * replaces them; call them after nameStyle to keep the flag.
         */
        @Deprecated public Builder textShadow(boolean textShadow) {
            this.nameStyle = this.nameStyle.withShadow(textShadow); return this;
        }
        @Deprecated public Builder bold(boolean bold) {
            this.nameStyle = this.nameStyle.withBold(bold); return this;
        }
        @Deprecated public Builder italic(boolean italic) {
            this.nameStyle = this.nameStyle.withItalic(italic); return this;
        }
        public Builder titleOffset(int titleOffset) { this.titleOffset = titleOffset; return this; }
        public Builder tooltipLayout(String tooltipLayout) { this.tooltipLayout = tooltipLayout; return this; }
        /**
         * Replaces all ambient tags by converting each non-blank legacy string; a null list and
         * null entries are skipped.
         */
        @Deprecated public Builder tags(List<String> tags) {
            this.ambientTags = new ArrayList<>();
            if (tags != null) {
                for (String tag : tags) {
                    if (tag != null && !tag.isBlank()) this.ambientTags.add(AmbientTag.fromLegacy(tag));
                }
            }
            return this;
        }
        public Builder ambientTags(List<AmbientTag> ambientTags) {
            // Copies the list, so changes the caller makes afterwards are not seen; null becomes
            // an empty list.
            this.ambientTags = ambientTags == null ? new ArrayList<>() : new ArrayList<>(ambientTags);
            return this;
        }
        public Builder particleMode(String particleMode) { this.particleMode = particleMode; return this; }
        public Builder particleType(String particleType) { this.particleType = particleType; return this; }
        public Builder particleDensity(String particleDensity) { this.particleDensity = particleDensity; return this; }
        public Builder particleHand(String particleHand) { this.particleHand = particleHand; return this; }
        public Builder soundMode(String soundMode) { this.soundMode = soundMode; return this; }
        public Builder soundType(String soundType) { this.soundType = soundType; return this; }
        public Builder soundVolume(String soundVolume) { this.soundVolume = soundVolume; return this; }
        public Builder soundPitch(String soundPitch) { this.soundPitch = soundPitch; return this; }
        public Builder glintMode(String glintMode) { this.glintMode = glintMode; return this; }
        public Builder glintColor(String glintColor) { this.glintColor = glintColor; return this; }
        public Builder extras(Map<String, String> extras) {
            // Copies into an insertion-ordered map, so the caller's iteration order is kept; null
            // becomes an empty map.
            this.extras = extras == null ? new LinkedHashMap<>() : new LinkedHashMap<>(extras); return this;
        }
        /**
         * Each call makes a new instance that shares no mutable collection with the builder, so
         * the builder can be changed and built again.
         */
        public PresentationData build() { return new PresentationData(this); }
    }
}
