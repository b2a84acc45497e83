package com.lanvidor;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.storage.ProfileRegistry;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** For tests that call the mod directly: config and profiles loaded from a temporary folder, as the client start does. */
public abstract class ClientStartTest {
    @TempDir
    protected Path config;

    @BeforeEach
    void clientStart() {
        // Set before load so the config is read from this test's folder.
        System.setProperty("stubs.configDir", config.toString());
        RephraseConfig.load();
        ProfileRegistry.init();
    }

    @AfterEach
    void clearConfigDir() {
        // Reloaded while the property still names this test's folder; the property is cleared only
        // after that.
        RephraseConfig.load();
        System.clearProperty("stubs.configDir");
    }
}
