/*
 * Runs whole start-up jobs through the example game, including config creation, server packet
 * handling, chat links, HUD drawing, foil and the editor key, and checks what each prints or
 * writes to disk. Each test feeds one command script and reads the output printed after a chosen
 * command, counting repeats when a command appears more than once.
 */
package com.lanvidor;

import static com.lanvidor.ExampleGame.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs the loader and the example host start, each run the way a player runs it. */
class StartJobsTest {
    @Test
    void clientStartCreatesTheConfigAndMergesLegacyImports(@TempDir Path config) throws Exception {
        // A legacy imported.json holding one match entry is laid down before start so the merge
        // can be observed.
        Path dir = Files.createDirectories(config.resolve("rephrase"));
        Files.writeString(dir.resolve("imported.json"), """
                {"entries": [{"matchKey": "minecraft:stick|Stick", "presentation": {"displayName": "Wand"}}]}""");

        String out = ExampleGame.run(config, "give minecraft:stick", "/rephrase match list", "tooltip");

        // Start leaves config.json, a vanilla profile file and a packs directory, and consumes the
        // legacy file.
        assertTrue(Files.isRegularFile(dir.resolve("config.json")));
        assertTrue(Files.isRegularFile(dir.resolve("profiles/vanilla.json")));
        assertTrue(Files.isDirectory(dir.resolve("packs")));
        assertFalse(Files.exists(dir.resolve("imported.json")));
        assertTrue(ExampleGame.read(dir.resolve("config.json")).contains("\"matchShareMigrated\": true"));
        // The legacy entry now appears in the match list under its key with the name Wand.
        assertEquals("[chat] ↓ minecraft:stick|Stick: Wand\n", after(out, "/rephrase match list"));
        assertTrue(after(out, "tooltip").startsWith("tooltip:\n  Wand\n"));
    }

    @Test
    void serverStampsTheMenuSlotAndRefusesBadPayloads() throws Exception {
        // A name of 16400 characters makes a payload far longer than the other packets, to test
        // refusal by size.
        String longJson = "{\"displayName\":\"" + "L".repeat(16400) + "\"}";
        // In order, the packets target slot 46, send empty text, send the oversized JSON, and
        // target slot 37 while hotbar slot 1 is empty.
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase name Excalibur", "server",
                "packet rephrase:set_stack_presentation int:46 bool:false text:{\"displayName\":\"Outside\"}",
                "packet rephrase:set_stack_presentation int:36 bool:false text:",
                "packet rephrase:set_stack_presentation int:36 bool:false text:" + longJson,
                "select 1",
                "packet rephrase:set_stack_presentation int:37 bool:false text:{\"displayName\":\"Empty\"}",
                "select 0", "server");

        String stamped = after(out, "server");
        assertTrue(stamped.contains("presentation:") && stamped.contains("Excalibur"), stamped);
        // The second server readout matches the first, so none of the four packets changed the
        // stamped stack.
        assertEquals(stamped, after(out, "server", 2));
    }

    @Test
    void chatLinkShowsTheStyledTitleAndKeepsItsChrome() throws Exception {
        // The link text carries the styled title, while hover, click and insertion still use the
        // item's id and game name.
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase name Excalibur", "chat");

        assertEquals("""
                chat: Steve shows Excalibur
                  link "Excalibur" hover: 1 minecraft:diamond_sword, click: suggest_command /give @s minecraft:diamond_sword, insertion: Diamond Sword
                """, after(out, "chat"));
    }

    @Test
    void hudDrawsTheStyledTitleOverItsGlow() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase name Excalibur",
                "/rephrase effect glow bright", "tick", "hud");

        // The first line is the "hud" heading, so it is skipped before counting draw calls.
        List<String> drawn = after(out, "hud").lines().skip(1).map(String::strip).toList();
        assertEquals(3, drawn.size(), out);
        // Two fills come before the text, so the glow is drawn beneath the title.
        assertTrue(drawn.get(0).startsWith("fill ") && drawn.get(1).startsWith("fill "), drawn.toString());
        assertTrue(drawn.get(2).startsWith("text \"Excalibur\""), drawn.toString());
    }

    @Test
    void glintForcesFoilOnlyWhereItsModeSaysSo() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "foil", "/rephrase effect glint force", "foil",
                "select 1", "give minecraft:enchanted_book", "foil");

        // The plain sword reads false before any glint rule is set.
        assertEquals("foil: false\n", after(out, "foil", 1));
        assertEquals("foil: true\n", after(out, "foil", 2));
        // The third reading is the enchanted book in slot 1, which has no rule of its own.
        assertEquals("foil: true\n", after(out, "foil", 3));
    }

    @Test
    void editorKeyOpensTheEditorOverAFilledSlotOnly() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "select 1", "inventory", "key r",
                "select 0", "inventory", "key r");

        // Over the empty slot 1 the key is not handled, and the inventory screen stays open.
        assertTrue(after(out, "key r", 1).contains("not handled; screen: InventoryScreen"));
        assertTrue(after(out, "key r", 2).contains("handled; screen: RephraseEditorScreen"));
    }
}
