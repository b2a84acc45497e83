/*
 * Drives the editor screen with clicks at fixed GUI coordinates, key presses and typing, then
 * checks tooltips, the server copy of custom data, and "shot" dumps that list each drawn text with
 * its position. The first test covers the item tab: saving, clearing, and a draft that survives
 * closing. The second covers the matches tab: importing a code pasted from the clipboard and
 * deleting the rule.
 */
package com.lanvidor;

import static com.lanvidor.ExampleGame.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 11: the editor screen, clicked and typed into as a player does on the 427x240 GUI. */
class EditorJobTest {
    /**
     * Screen positions of the editor's controls; a layout change means updating them.
     */
    private static final String NAME_FIELD = "click 30 82";
    private static final String SAVE = "click 375 221";
    private static final String CLEAR = "click 87 221";
    private static final String MATCHES_TAB = "click 251 15";
    private static final String IMPORT = "click 299 104";
    private static final String APPLY = "click 40 170";
    /**
     * This y lies in the first rule row, whose texts the import shot shows at y 132.
     */
    private static final String DEL = "click 386 137";

    @Test
    void itemTabSavesClearsAndKeepsADraftWhenClosed() throws Exception {
        // "key end" moves the cursor past Aegis and the typed text starts with a space, so the
        // draft becomes Aegis Prime.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword", "select 0",
                "/rephrase open", NAME_FIELD, "type Aegis", SAVE, "key escape", "tooltip", "server",
                "select 1", "tooltip", "select 0",
                "/rephrase open", NAME_FIELD, "key end", "type  Prime", "key escape", "tooltip",
                "/rephrase open", "shot", CLEAR, "shot", "key escape", "tooltip", "server");

        assertEquals("tooltip:\n  Aegis\n  minecraft:diamond_sword\n", after(out, "tooltip", 1));
        // This reads the raw server line, so the quotes inside the stored JSON appear escaped.
        assertTrue(after(out, "server", 1).contains("\\\"displayName\\\":\\\"Aegis\\\""), after(out, "server", 1));
        assertEquals("tooltip:\n  Diamond Sword\n  minecraft:diamond_sword\n", after(out, "tooltip", 2));
        // Closed without saving: the item keeps its saved name, the reopened editor brings the draft back.
        assertEquals("tooltip:\n  Aegis\n  minecraft:diamond_sword\n", after(out, "tooltip", 3));
        // The reopened name field shows the draft at the spot where the cleared field later shows
        // its placeholder.
        assertTrue(after(out, "shot", 1).contains("\"Aegis Prime\" at 18,80"), after(out, "shot", 1));
        String cleared = after(out, "shot", 2);
        assertTrue(cleared.contains("\"Display name\" at 18,80") && cleared.contains("\"Cleared\""), cleared);
        assertEquals("tooltip:\n  Diamond Sword\n  minecraft:diamond_sword\n", after(out, "tooltip", 4));
        // Clearing from the editor leaves the custom data empty.
        assertEquals("server: 1 minecraft:diamond_sword custom data {}\n", after(out, "server", 2));
    }

    @Test
    void matchesTabImportsAPastedCodeAndDeletesTheRule() throws Exception {
        // The Wand rule is exported to the clipboard and then cleared, so only the later paste can
        // bring it back; the editor opens with the sword held.
        String out = ExampleGame.run("give minecraft:stick", "/rephrase name Wand", "/rephrase save match",
                "/rephrase match export", "/rephrase clear match",
                "select 1", "give minecraft:diamond_sword", "/rephrase open", MATCHES_TAB, IMPORT,
                APPLY, "shot", "key ctrl+v", APPLY, "shot", "select 0", "tooltip",
                DEL, "shot", "key escape", "/rephrase match list", "tooltip");

        // Apply before pasting is refused with the codec's message and imports nothing.
        String empty = after(out, "shot", 1);
        assertTrue(empty.contains("\"Empty share code\"") && empty.contains("\"No match rules yet"), empty);
        String imported = after(out, "shot", 2);
        // The imported row shows the ↓ mark, the display name, and the item id beside the base
        // name.
        assertTrue(imported.contains("\"↓\" at 18,132\n  \"Wand\" at 30,132\n  \"minecraft:stick  ·  Stick\""), imported);
        assertTrue(imported.contains("\"Imported Wand\""), imported);
        // The stick in slot 0 picks up the imported rule.
        assertEquals("tooltip:\n  Wand\n  minecraft:stick\n", after(out, "tooltip", 1));
        String deleted = after(out, "shot", 3);
        assertTrue(deleted.contains("\"Match rule deleted\"") && deleted.contains("\"No match rules yet"), deleted);
        // The deleted rule's name no longer appears anywhere on the screen.
        assertFalse(deleted.contains("\"Wand\""), deleted);
        assertEquals("[chat] No match rules in this profile\n", after(out, "/rephrase match list"));
        assertEquals("tooltip:\n  Stick\n  minecraft:stick\n", after(out, "tooltip", 2));
    }
}
