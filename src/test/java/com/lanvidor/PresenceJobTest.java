/*
 * Drives a scripted example game through held, worn and equip-triggered presentations and checks
 * the particle and sound lines printed on client ticks. Particle placement is read from the
 * printed "around x=" value, so the hand side is checked against the player's x of 0.5.
 */
package com.lanvidor;

import static com.lanvidor.ExampleGame.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 16: particles and sounds in play, driven by the game's client tick. */
class PresenceJobTest {
    @Test
    void heldAndWornStacksEmitAtTheirDensityOnTheChosenSide() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase particle mode held",
                "/rephrase particle density high", "tick 20", "/rephrase particle hand left", "tick 40",
                "select 1", "give minecraft:diamond_helmet", "/rephrase particle mode equipped", "/rephrase particle type flame",
                "wear head", "tick 20");

        // Facing south, the right hand is toward -x of the player at x=0.5.
        String right = after(out, "tick 20", 1);
        // The sword in slot 0 at high density prints 9 end_rod particles over 20 ticks, centred on
        // the right-hand side.
        assertTrue(right.contains("particles: 9 minecraft:end_rod") && meanX(right) < 0.5, right);
        String left = after(out, "tick 40");
        // After switching hands, 40 ticks print twice the 20-tick count, 18, centred on the
        // left-hand side.
        assertTrue(left.contains("particles: 18 minecraft:end_rod") && meanX(left) > 0.5, left);
        String worn = after(out, "tick 20", 2);
        // With slot 1 selected and the helmet worn, only its flame particles print and the sword
        // adds nothing.
        assertTrue(worn.contains("particles: 5 minecraft:flame") && !worn.contains("end_rod"), worn);
    }

    @Test
    void aBurstAndAnEquipSoundComeOnceWhenAStackIsNewlyHeld() throws Exception {
        String out = ExampleGame.run("give minecraft:diamond_sword", "/rephrase particle mode burst",
                "/rephrase particle density low", "/rephrase sound mode on_equip", "/rephrase sound type levelup",
                "tick 1", "tick 20", "select 1", "tick 2", "select 0", "tick 3");

        // The first tick after the sword is held gives the burst of 8 and one levelup sound.
        String first = after(out, "tick 1");
        assertTrue(first.contains("particles: 8 minecraft:end_rod"), first);
        assertTrue(first.contains("sound: minecraft:entity.player.levelup volume 0.70 pitch 1.00"), first);
        // While the same stack stays held, ticks print only their count, with no repeat of burst
        // or sound.
        assertEquals("ticked 20\n", after(out, "tick 20"));
        assertEquals("ticked 2\n", after(out, "tick 2"));
        // Reselecting slot 0 counts as newly held again, so exactly one sound line and one burst
        // follow.
        String again = after(out, "tick 3");
        assertEquals(1, again.lines().filter(l -> l.contains("sound:")).count(), again);
        assertTrue(again.contains("particles: 8 minecraft:end_rod"), again);
    }

    private static double meanX(String printed) {
        // Only the first "around x=" value is read, and the assertion reports the whole printed
        // text when none is found.
        Matcher matcher = Pattern.compile("around x=([0-9.-]+)").matcher(printed);
        assertTrue(matcher.find(), printed);
        return Double.parseDouble(matcher.group(1));
    }
}
