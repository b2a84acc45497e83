/*
 * Checks that RephraseConfig.load falls back to defaults on broken files, and per field on values
 * of the wrong type. Each case first loads a file that flips every default, so any default seen
 * afterwards must come from the reload rather than from earlier state.
 */
package com.lanvidor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RephraseConfigTest {
    /**
     * A fresh temp dir per test keeps config files from leaking between cases.
     */
    @TempDir Path config;

    @BeforeEach
    void pointAtConfigDir() {
        // The config location is taken from this system property, which must be set before any
        // RephraseConfig path is resolved.
        System.setProperty("stubs.configDir", config.toString());
    }

    @AfterEach
    void clearConfigDir() {
        // Clearing the property keeps later test classes off this temp dir.
        System.clearProperty("stubs.configDir");
    }

    /** Loads a config.json with the given text, after a valid one that turned every default round. */
    private static RephraseConfig loadAfterNonDefaults(String text) throws Exception {
        Files.createDirectories(RephraseConfig.configDir());
        Files.writeString(RephraseConfig.configFile(), """
                {"enabled": false, "coloredNames": false, "showSubtitle": false, "showLore": false,
                 "showRarity": false, "showBaseName": true, "animations": false, "customFonts": true,
                 "activeProfileId": "work", "matchShareMigrated": true}""");
        RephraseConfig.load();
        // These checks prove the non-default load took effect before the file under test replaces
        // it.
        assertFalse(RephraseConfig.get().enabled);
        assertEquals("work", RephraseConfig.get().activeProfileId);
        Files.writeString(RephraseConfig.configFile(), text);
        RephraseConfig.load();
        return RephraseConfig.get();
    }

    private static void assertDefaults(RephraseConfig c) {
        // Defaults have every display flag on except base name and custom fonts, with migration
        // not yet done and vanilla as the active profile.
        assertTrue(c.enabled && c.coloredNames && c.showSubtitle && c.showLore && c.showRarity && c.animations);
        assertFalse(c.showBaseName || c.customFonts || c.matchShareMigrated);
        assertEquals("vanilla", c.activeProfileId);
    }

    @Test
    void malformedFileGivesDefaults() throws Exception {
        // Truncated JSON, a top-level array and an empty file each reset everything to defaults.
        assertDefaults(loadAfterNonDefaults("{\"enabled\": false, \"showBaseName\": tr"));
        assertDefaults(loadAfterNonDefaults("[1, 2]"));
        assertDefaults(loadAfterNonDefaults(""));
        // Values of the wrong shape fall back one by one; the rest of the file still counts.
        RephraseConfig partly = loadAfterNonDefaults("""
                {"enabled": {"on": false}, "activeProfileId": ["work"], "showLore": false}""");
        // An object where a boolean belongs and an array where a string belongs fall back, while
        // the valid showLore false is kept.
        assertTrue(partly.enabled);
        assertEquals("vanilla", partly.activeProfileId);
        assertFalse(partly.showLore);
        assertTrue(partly.coloredNames);
    }
}
