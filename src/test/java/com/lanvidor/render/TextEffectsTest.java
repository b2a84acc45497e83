/*
 * Checks TextEffects gradient parsing from preset names and hex lists, and the cycling order for
 * gradients and named effect lists, including wrap-around and fallback for unknown values.
 */
package com.lanvidor.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextEffectsTest {
    @Test
    void gradientsParseFromPresetIdsAndHexLists() {
        // Preset names are trimmed and matched regardless of case, so " Fire " gives the fire
        // colours.
        assertArrayEquals(new int[] {0xFFED8A, 0xFF8A2B, 0xE11D48}, TextEffects.parseGradientColors(" Fire "));
        // Hyphens and commas both separate colours, and "#" and hex case are optional.
        assertArrayEquals(new int[] {0xFF0000, 0x00FF00, 0x0000FF},
                TextEffects.parseGradientColors("#ff0000-00FF00, #0000ff"));
        // Entries that are not six hex digits are dropped; one colour left is doubled.
        assertArrayEquals(new int[] {0xFFFFFF, 0x000000}, TextEffects.parseGradientColors("#FFFFFF,zz,#FFF,#000000"));
        // A single valid colour is repeated so the gradient still has two ends.
        assertArrayEquals(new int[] {0xABCDEF, 0xABCDEF}, TextEffects.parseGradientColors("#abcdef"));
        assertArrayEquals(new int[0], TextEffects.parseGradientColors("none"));
        // With the short colour and the eight-digit one both dropped, nothing is left and the
        // result is empty.
        assertArrayEquals(new int[0], TextEffects.parseGradientColors("#FFF,#80FF0000"));
    }

    @Test
    void presetsCycleInOrderAndWrapAround() {
        String gold = TextEffects.GRADIENTS.get(1).value();
        String mono = TextEffects.GRADIENTS.getLast().value();
        // Gradients store the hex list, and a stored list still reads as its preset.
        assertEquals(gold, TextEffects.cycleGradient(""));
        assertEquals(TextEffects.GRADIENTS.get(2).value(), TextEffects.cycleGradient(gold));
        assertEquals("Fire", TextEffects.gradientLabel(TextEffects.cycleGradient(gold)));
        // Cycling from the last preset wraps to blank.
        assertEquals("", TextEffects.cycleGradient(mono));
        // "MONO" matches the last preset by name regardless of case, so it wraps too.
        assertEquals("", TextEffects.cycleGradient("MONO"));
        // A hex list matching no preset restarts the cycle at entry 1.
        assertEquals(gold, TextEffects.cycleGradient("#123456,#654321"));

        // A null current value gives "pulse".
        assertEquals("pulse", TextEffects.cycleNamed(null, TextEffects.ANIMATIONS));
        // " SOFT " is trimmed and matched regardless of case before stepping to "bright".
        assertEquals("bright", TextEffects.cycleNamed(" SOFT ", TextEffects.GLOWS));
        // Stepping from "shadow" wraps to "none".
        assertEquals("none", TextEffects.cycleNamed("shadow", TextEffects.BORDERS));
        // The value "sparkle", which is not in the border list, gives "thin".
        assertEquals("thin", TextEffects.cycleNamed("sparkle", TextEffects.BORDERS));
    }
}
