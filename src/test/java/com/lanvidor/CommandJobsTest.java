/*
 * Runs the /rephrase commands end to end: each test feeds host lines to ExampleGame.run, then
 * slices the printed output per command with ExampleGame.after and compares chat replies,
 * tooltips, completions and the server's copy of custom data. Most tests edit the stack in slot 0
 * and select slot 1 to show the other stack still prints a plain tooltip or empty custom data.
 * after matches a whole echoed line, so "bold" and "bold true" are told apart, and an occurrence
 * number picks among repeated "tooltip" or "server" lines. JSON checks depend on the key order the
 * stored data is written in.
 */
package com.lanvidor;

import static com.lanvidor.ExampleGame.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 to 10: the /rephrase commands, each run the way a player runs them, with a second stack beside. */
class CommandJobsTest {
    /**
     * The tooltip of a stack with no presentation: its vanilla name, then its item id.
     */
    private static final String PLAIN_SWORD = "tooltip:\n  Diamond Sword\n  minecraft:diamond_sword\n";
    /**
     * The server line for a stack whose custom data is empty.
     */
    private static final String NO_DATA = "server: 1 minecraft:diamond_sword custom data {}\n";

    /** The server copy of the held stack's custom data, with the presentation JSON's quotes unescaped. */
    private static String server(String out, int occurrence) {
        // The stored presentation JSON prints with escaped quotes, so unescaping lets the checks
        // match plain JSON text.
        return after(out, "server", occurrence).replace("\\\"", "\"");
    }

    @Test
    void textCommandsChangeOnlyTheHeldStack() throws Exception {
        // Both slots hold a diamond sword; every edit goes to slot 0 while slot 1 stays the
        // control.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword", "select 0",
                "/rephrase name Excalibur", "/rephrase subtitle The Once Blade", "/rephrase rarity Legendary",
                "/rephrase lore set First line", "/rephrase lore add Second line", "tooltip",
                "/rephrase lore clear", "tooltip", "server", "select 1", "tooltip", "server");

        assertEquals("[chat] Saved for this item\n", after(out, "/rephrase name Excalibur"));
        // Taken after lore set and lore add, so both lore lines appear in order between the rarity
        // and the item id.
        assertEquals("tooltip:\n  Excalibur\n  The Once Blade\n  Legendary\n  First line\n  Second line\n"
                + "  minecraft:diamond_sword\n", after(out, "tooltip", 1));
        assertEquals("tooltip:\n  Excalibur\n  The Once Blade\n  Legendary\n  minecraft:diamond_sword\n",
                after(out, "tooltip", 2));
        String stamped = server(out, 1);
        // The server copy is read after lore clear, so lore is an empty array while the other text
        // fields remain.
        assertTrue(stamped.contains("\"displayName\":\"Excalibur\",\"subtitle\":\"The Once Blade\",\"lore\":[],"
                + "\"rarity\":\"Legendary\""), stamped);
        assertEquals(PLAIN_SWORD, after(out, "tooltip", 3));
        assertEquals(NO_DATA, after(out, "server", 2));
    }

    @Test
    void styleCommandsToggleAndSetFlagsAndRefuseABadHex() throws Exception {
        // "bold" with no value toggles and "bold true" sets, so both replies report true.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword", "select 0",
                "/rephrase name Blade", "/rephrase style name bold", "/rephrase style name bold true",
                "/rephrase style name color abc123", "/rephrase style subtitle color #12ab", "server",
                "select 1", "server");

        assertEquals("[chat] Style name bold set to true\n[chat] Saved for this item\n",
                after(out, "/rephrase style name bold"));
        assertEquals("[chat] Style name bold set to true\n[chat] Saved for this item\n",
                after(out, "/rephrase style name bold true"));
        // A bare six-digit hex gains a leading # and is upper-cased before it is stored and
        // echoed.
        assertEquals("[chat] Style name color set to #ABC123\n[chat] Saved for this item\n",
                after(out, "/rephrase style name color abc123"));
        // Four digits are refused, so the subtitle colour stays the empty string seen in the
        // stored style.
        assertEquals("[error] Invalid color '#12ab'; use six hex digits such as #D4A84B\n",
                after(out, "/rephrase style subtitle color #12ab"));
        String stamped = server(out, 1);
        assertTrue(stamped.contains("\"nameStyle\":{\"bold\":true,\"italic\":false,\"shadow\":true,\"obfuscated\":false,"
                + "\"color\":\"#ABC123\""), stamped);
        assertTrue(stamped.contains("\"subtitleStyle\":{\"bold\":false,\"italic\":false,\"shadow\":true,"
                + "\"obfuscated\":false,\"color\":\"\""), stamped);
        assertEquals(NO_DATA, after(out, "server", 2));
    }

    @Test
    void effectCommandsStorePresetsRefuseUnknownOnesAndSuggestGradients() throws Exception {
        // Slot 1 holds a stick here, so the second info reports no presentation.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:stick", "select 0",
                "/rephrase effect gradient fire", "/rephrase effect animation wave", "/rephrase effect border gold",
                "/rephrase effect glow bright", "/rephrase effect glint force", "/rephrase effect border double",
                "complete /rephrase effect gradient ", "/rephrase info", "server", "select 1", "/rephrase info");

        assertEquals("[chat] Effect glint set to Always\n[chat] Saved for this item\n",
                after(out, "/rephrase effect glint force"));
        // The refused "double" leaves the earlier gold border in place, as the info lines show.
        assertEquals("[error] Unknown border 'double'; choose one of: none, thin, gold, mythic, arcane, shadow\n",
                after(out, "/rephrase effect border double"));
        assertEquals("suggestions: none gold fire aurora ocean toxic royal blood mono\n", after(out, "complete /rephrase effect gradient "));
        String info = after(out, "/rephrase info", 1);
        assertTrue(info.contains("""
                [chat]   gradient: Fire
                [chat]   animation: Wave
                [chat]   border: Gold
                [chat]   glow: Bright
                """), info);
        // Chat reports the glint as Always, while the stored value is the preset id force.
        assertTrue(server(out, 1).contains("\"glintMode\":\"force\""), server(out, 1));
        assertEquals("[chat] This item has no Rephrase presentation\n", after(out, "/rephrase info", 2));
    }

    @Test
    void tagCommandsAddRelabelRemoveAndRefuseABadIndex() throws Exception {
        // Tags are indexed from 0 in add order, so label 1 renames Cursed Edge and remove 0 drops
        // Sharp, leaving one tag for the index-5 refusal to count.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword", "select 0",
                "/rephrase tag add Sharp", "/rephrase tag add Cursed Edge", "/rephrase tag label 1 Blessed",
                "/rephrase tag remove 0", "/rephrase tag remove 5", "tooltip", "select 1", "tooltip");

        assertEquals("[chat] Added tag Cursed Edge\n[chat] Saved for this item\n", after(out, "/rephrase tag add Cursed Edge"));
        assertEquals("[chat] Tag 1 label set to Blessed\n[chat] Saved for this item\n",
                after(out, "/rephrase tag label 1 Blessed"));
        assertEquals("[chat] Removed tag Sharp\n[chat] Saved for this item\n", after(out, "/rephrase tag remove 0"));
        assertEquals("[error] No tag at index 5 (this item has 1)\n", after(out, "/rephrase tag remove 5"));
        // With no display name set, the title falls back to the base name and the surviving tag
        // shows its new label.
        assertEquals("tooltip:\n  Diamond Sword\n  ✦ Blessed\n  minecraft:diamond_sword\n", after(out, "tooltip", 1));
        assertEquals(PLAIN_SWORD, after(out, "tooltip", 2));
    }

    @Test
    void particleAndSoundCommandsStoreIdsAndRefuseAnUnknownOne() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword", "select 0",
                "/rephrase particle mode held", "/rephrase particle type flame", "/rephrase particle density high",
                "/rephrase particle hand left", "/rephrase sound mode on_equip", "/rephrase sound type totem",
                "/rephrase sound volume high", "/rephrase sound pitch low", "/rephrase particle type lava",
                "server", "select 1", "server");

        assertEquals("[chat] Particle type set to Flame\n[chat] Saved for this item\n",
                after(out, "/rephrase particle type flame"));
        // The refused lava leaves flame stored, as the server copy shows.
        assertEquals("[error] Unknown type 'lava'; choose one of: flame, end_rod, enchant, portal, crit, soul, cherry, sculk\n",
                after(out, "/rephrase particle type lava"));
        String stamped = server(out, 1);
        // Chat shows names such as Flame, while the stored fields keep the lower-case ids.
        assertTrue(stamped.contains("\"particleMode\":\"held\",\"particleType\":\"flame\",\"particleDensity\":\"high\","
                + "\"particleHand\":\"left\",\"soundMode\":\"on_equip\",\"soundType\":\"totem\",\"soundVolume\":\"high\","
                + "\"soundPitch\":\"low\""), stamped);
        assertEquals(NO_DATA, after(out, "server", 2));
    }

    @Test
    void saveClearAndInfoBindByItemOrMatchAndRefuseAnEmptyHand() throws Exception {
        // Slots 0 and 1 hold swords, slot 2 a stick, and slot 3 stays empty for the final refusal.
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "give minecraft:diamond_sword",
                "select 2", "give minecraft:stick", "select 0",
                "/rephrase name Excalibur", "/rephrase save match", "select 1", "tooltip", "/rephrase info",
                "select 2", "tooltip",
                "select 0", "/rephrase name Personal", "server", "/rephrase clear item", "server", "tooltip",
                "select 3", "/rephrase info");

        assertEquals("[chat] Saved for every matching item\n", after(out, "/rephrase save match"));
        // Slot 1's sword has no data of its own yet shows Excalibur, because the rule binds by
        // item id and shown name.
        assertEquals("tooltip:\n  Excalibur\n  minecraft:diamond_sword\n", after(out, "tooltip", 1));
        // A stack covered only by the rule lists the saved name plus default effects, particles,
        // sound and no tags.
        assertEquals("""
                [chat] Rephrase: Excalibur
                [chat]   gradient: None
                [chat]   animation: None
                [chat]   border: None
                [chat]   glow: None
                [chat]   particles: Off / End rod
                [chat]   sound: Off / Amethyst
                [chat]   tags: 0
                """, after(out, "/rephrase info", 1));
        // The stick's item id differs, so the sword rule does not reach it.
        assertEquals("tooltip:\n  Stick\n  minecraft:stick\n", after(out, "tooltip", 2));
        assertTrue(server(out, 1).contains("\"displayName\":\"Personal\""), server(out, 1));
        assertEquals("[chat] Cleared this item's presentation\n", after(out, "/rephrase clear item"));
        assertEquals(NO_DATA, after(out, "server", 2));
        // Clearing the item's data leaves the match rule, so slot 0 falls back to Excalibur.
        assertEquals("tooltip:\n  Excalibur\n  minecraft:diamond_sword\n", after(out, "tooltip", 3));
        // Slot 3 was never given an item, so info is refused.
        assertEquals("[error] Hold an item in your main hand\n", after(out, "/rephrase info", 2));
    }

    @Test
    void matchSharingExportsACodeThatAFreshGameImportsAndRefusesACutCode() throws Exception {
        // The first game saves a Wand rule for the stick and an Excalibur rule for the sword, then
        // exports while holding the sword.
        String first = ExampleGame.run("give minecraft:stick", "/rephrase name Wand", "/rephrase save match",
                "select 1", "give minecraft:diamond_sword", "/rephrase name Excalibur", "/rephrase save match",
                "/rephrase match export", "clipboard");

        assertTrue(after(first, "/rephrase match export").startsWith("[chat] Share code copied to clipboard: rephrase1:"),
                first);
        // The code follows a fixed prefix on the clipboard line; strip drops the trailing newline.
        String code = after(first, "clipboard").strip().substring("clipboard: ".length());
        assertTrue(code.startsWith("rephrase1:"), code);

        // Dropping the last ten characters keeps the prefix but leaves the code incomplete.
        String cut = code.substring(0, code.length() - 10);
        // The second game gets a fresh config folder, so any rule it lists comes from the import.
        String second = ExampleGame.run("/rephrase match import " + code, "/rephrase match list",
                "give minecraft:diamond_sword", "tooltip", "select 1", "give minecraft:stick", "tooltip",
                "/rephrase match import " + cut);

        assertEquals("[chat] Imported match rule Excalibur\n", after(second, "/rephrase match import " + code));
        // Only the sword's rule arrives, listed as item id and base name joined by |, then the
        // display name.
        assertEquals("[chat] ↓ minecraft:diamond_sword|Diamond Sword: Excalibur\n", after(second, "/rephrase match list"));
        assertEquals("tooltip:\n  Excalibur\n  minecraft:diamond_sword\n", after(second, "tooltip", 1));
        // The stick stays plain, so the exported code did not carry the Wand rule.
        assertEquals("tooltip:\n  Stick\n  minecraft:stick\n", after(second, "tooltip", 2));
        String refused = after(second, "/rephrase match import " + cut);
        // Only the message prefix is fixed; the codec's detail after it is not checked.
        assertTrue(refused.startsWith("[error] Share code error: "), refused);
    }

    @Test
    void configCommandsSetAndToggleAFlagIntoConfigJson(@TempDir Path config) throws Exception {
        // Both games share this folder, so the second reads the config and match rules the first
        // one saved.
        Path file = config.resolve("rephrase/config.json");
        String first = ExampleGame.run(config, "give minecraft:diamond_sword", "/rephrase name Excalibur",
                "/rephrase save match", "select 1", "give minecraft:stick", "/rephrase name Wand",
                "/rephrase config enabled false", "tooltip");

        assertEquals("[chat] Config enabled set to false\n", after(first, "/rephrase config enabled false"));
        // With the mod disabled, even the stick just named Wand prints its plain tooltip.
        assertEquals("tooltip:\n  Stick\n  minecraft:stick\n", after(first, "tooltip"));
        assertTrue(ExampleGame.read(file).contains("\"enabled\": false"), ExampleGame.read(file));

        // The next game starts from the saved flag, and the toggle saves its new value too.
        String second = ExampleGame.run(config, "give minecraft:diamond_sword", "tooltip", "/rephrase config enabled",
                "tooltip");

        // A new sword under the saved disabled flag shows plainly, although the Excalibur rule is
        // still saved.
        assertEquals(PLAIN_SWORD, after(second, "tooltip", 1));
        // With no value the flag toggles, here from false to true.
        assertEquals("[chat] Config enabled set to true\n", after(second, "/rephrase config enabled"));
        // Once re-enabled, the new sword picks up the rule saved by the first game.
        assertEquals("tooltip:\n  Excalibur\n  minecraft:diamond_sword\n", after(second, "tooltip", 2));
        assertTrue(ExampleGame.read(file).contains("\"enabled\": true"), ExampleGame.read(file));
    }
}
