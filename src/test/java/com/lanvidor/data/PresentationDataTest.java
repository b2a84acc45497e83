/*
 * Tests PresentationData JSON handling, covering a full round trip, migration of older flat style
 * keys into per-section styles, and conversion of legacy tag lists into ambient tags with their
 * limits.
 */
package com.lanvidor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PresentationDataTest {
    private static PresentationData read(String json) {
        // Parses the text into a JSON object and reads it through fromJson, the same entry point
        // older stored documents use.
        return PresentationData.fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void jsonRoundTripKeepsEveryField() {
        PresentationData data = PresentationData.builder()
                .displayName("Excalibur").subtitle("Blade of kings").lore(List.of("Forged", "in the lake"))
                .rarity("Legendary").color("#AABBCC").icon("sword").gradient("fire").animation("wave")
                .border("gold").glow("bright:#FF0000").customFont("uniform").titleOffset(3).tooltipLayout("compact")
                .nameStyle(new TextStyle(true, false, false, true, "#AABBCC", "uniform"))
                .subtitleStyle(new TextStyle(false, true, true, "#112233"))
                .rarityStyle(new TextStyle(true, true, false, false, "", "alt"))
                .loreStyle(new TextStyle(false, false, false))
                .ambientTags(List.of(new AmbientTag("*", "ff0000", "Rare"), AmbientTag.fromLegacy("Sharp")))
                .particleMode("held_equipped").particleType("soul").particleDensity("high").particleHand("left")
                .soundMode("on_equip").soundType("totem").soundVolume("low").soundPitch("high")
                .glintMode("force").glintColor("#ff8800").extras(Map.of("imported", "1"))
                .build();

        // Every builder field is set, so a round trip exercises each key of the JSON form.
        JsonObject json = data.toJson();
        PresentationData back = PresentationData.fromJson(json);

        assertEquals(data, back);
        // Comparing JSON as well shows that toJson after fromJson writes the same document.
        assertEquals(json, back.toJson());
        // The lower-case glint colour comes back upper-cased.
        assertEquals("#FF8800", back.glintColor());
        // tags() yields the labels of the ambient tags, one from an object and one from legacy
        // text.
        assertEquals(List.of("Rare", "Sharp"), back.tags());
    }

    @Test
    void olderDocumentsWithFlatKeysMigrateIntoStyles() {
        PresentationData flat = read("""
                {"displayName": "Old", "color": "#FF0000", "bold": true, "italic": true, "textShadow": false,
                 "customFont": "minecraft:uniform"}""");
        // The flat flags become the name style, and "minecraft:uniform" is stored as "uniform"
        // without its namespace.
        assertEquals(new TextStyle(true, true, false, false, "#FF0000", "uniform"), flat.nameStyle());
        // Before per-section styles, the flags applied to every section (without the name colour).
        assertEquals(new TextStyle(true, true, false), flat.subtitleStyle());
        assertEquals(new TextStyle(true, true, false), flat.loreStyle());
        assertEquals("#FF0000", flat.color());

        // textShadow missing: the name keeps its shadow; bold and italic default to off.
        PresentationData noShadowKey = read("{\"displayName\": \"Old\"}");
        assertEquals(TextStyle.DEFAULT, noShadowKey.nameStyle());
        assertEquals(TextStyle.DEFAULT, noShadowKey.rarityStyle());

        // A stored nameStyle wins over the flat flags, and a missing section style means the default.
        PresentationData mixed = read("""
                {"displayName": "New", "bold": true, "textShadow": false, "color": "#00FF00",
                 "nameStyle": {"italic": true}}""");
        // The stored nameStyle replaces bold and textShadow, yet the flat colour #00FF00 still
        // fills the style's colour.
        assertEquals(new TextStyle(false, true, true, "#00FF00"), mixed.nameStyle());
        assertEquals(TextStyle.DEFAULT, mixed.subtitleStyle());
    }

    @Test
    void olderTagListsBecomeAmbientTags() {
        PresentationData legacy = read("{\"tags\": [\"Rare\", \" \", \"Sharp\"]}");
        assertEquals(List.of(AmbientTag.fromLegacy("Rare"), AmbientTag.fromLegacy("Sharp")), legacy.ambientTags());
        // Legacy tags alone are enough for the data to count as visual content.
        assertTrue(legacy.hasVisualContent());

        // ambientTags, when present, replace the flat labels; plain strings in it are accepted too.
        PresentationData both = read("""
                {"tags": ["Old"], "ambientTags": [{"glyph": "*", "color": "00ff00", "label": "New"}, "Plain", ""]}""");
        // The lower-case colour without "#" becomes "#00FF00", the blank string is dropped, and
        // the flat "Old" tag is ignored.
        assertEquals(List.of(new AmbientTag("*", "#00FF00", "New"), AmbientTag.fromLegacy("Plain")), both.ambientTags());

        // Only six non-blank tags survive a reload.
        PresentationData many = read("{\"tags\": [\"a\", \"\", \"b\", \"c\", \"d\", \"e\", \"f\", \"g\"]}");
        // The blank entry is skipped before counting, so "a" to "f" are kept and "g" is cut as the
        // seventh.
        assertEquals(List.of("a", "b", "c", "d", "e", "f"), many.tags());
    }
}
