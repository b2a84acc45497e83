/*
 * Checks the tooltip text produced by the client's tooltip callback, in its section order and
 * under config flags that hide or add lines.
 */
package com.lanvidor;

import static com.lanvidor.ExampleGame.after;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: the tooltip, through the tooltip callback the client start registers. */
class TooltipJobTest {
    @Test
    void tooltipShowsTheDisplayLayerInOrderAndKeepsTheGameTitleForABlankName() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase name Excalibur",
                "/rephrase subtitle The once and future", "/rephrase rarity Legendary",
                "/rephrase lore set Forged in Avalon", "/rephrase lore add Returned to the lake", "/rephrase tag add Relic",
                "tooltip", "select 1", "give minecraft:stick", "/rephrase subtitle Just a stick", "tooltip");

        // Order is name, subtitle, rarity, each lore line, tags prefixed with "✦", and the item id
        // last.
        assertEquals("""
                tooltip:
                  Excalibur
                  The once and future
                  Legendary
                  Forged in Avalon
                  Returned to the lake
                  ✦ Relic
                  minecraft:diamond_sword
                """, after(out, "tooltip", 1));
        // The stick has no name set, so its game title "Stick" stays on top above its subtitle.
        assertEquals("""
                tooltip:
                  Stick
                  Just a stick
                  minecraft:stick
                """, after(out, "tooltip", 2));
    }

    @Test
    void aConfigFlagThatIsOffHidesItsSection(@TempDir Path config) throws Exception {
        Files.createDirectories(config.resolve("rephrase"));
        // Only showLore is written; every other flag keeps its default.
        Files.writeString(config.resolve("rephrase/config.json"), "{\"showLore\": false}");

        String out = ExampleGame.run(config, "give minecraft:diamond_sword", "/rephrase name Excalibur",
                "/rephrase lore set Forged in Avalon", "tooltip", "/rephrase config basename true", "tooltip");

        // With showLore off, both lore lines vanish while the name and id remain.
        assertEquals("tooltip:\n  Excalibur\n  minecraft:diamond_sword\n", after(out, "tooltip", 1));
        // Turning basename on adds the game name "Diamond Sword" just below the styled name.
        assertEquals("tooltip:\n  Excalibur\n  Diamond Sword\n  minecraft:diamond_sword\n", after(out, "tooltip", 2));
    }
}
