/*
 * Holds the mod's user settings as one shared instance and moves them to and from a pretty-printed
 * JSON file under the loader's config directory. load replaces the instance wholesale and falls
 * back to a fresh default object when the file is absent, unreadable or malformed, so callers
 * should fetch it through get() after loading rather than keep an older reference. save writes the
 * current instance's fields and then increments configRevision, which lives only in memory and is
 * never written to the file.
 */
package com.lanvidor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanvidor.RephraseClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class RephraseConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Reassigned by load on every path, including failure, so a reference fetched earlier can go
     * stale.
     */
    private static RephraseConfig INSTANCE = new RephraseConfig();

    public boolean enabled = true;
    public boolean coloredNames = true;
    public boolean showSubtitle = true;
    public boolean showLore = true;
    public boolean showRarity = true;
    public boolean showBaseName = false;
    public boolean animations = true;
    public boolean customFonts = false;
    public String activeProfileId = "vanilla";
    public boolean matchShareMigrated = false;

    /** Incremented on every successful save and by {@link #bumpRevision()}. */
    public int configRevision = 0;

    private RephraseConfig() {}

    public static RephraseConfig get() {
        return INSTANCE;
    }

    public static Path configDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("rephrase");
    }

    public static Path configFile() {
        return configDir().resolve("config.json");
    }

    public static Path profilesDir() {
        return configDir().resolve("profiles");
    }

    public static Path packsDir() {
        return configDir().resolve("packs");
    }

    public static void load() {
        try {
            // The profiles and packs folders are also created here; save only ensures the
            // top-level folder, so load is what first makes them.
            Files.createDirectories(configDir());
            Files.createDirectories(profilesDir());
            Files.createDirectories(packsDir());

            Path file = configFile();
            // A missing file counts as a first run: defaults are written straight away so the file
            // exists afterwards.
            if (!Files.exists(file)) {
                INSTANCE = new RephraseConfig();
                save();
                return;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Gson yields null for an empty file; the null check then keeps every default.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                RephraseConfig loaded = new RephraseConfig();
                if (json != null) {
                    // Each key is read on its own, so a missing or non-primitive value falls back
                    // to its default without affecting the others.
                    loaded.enabled = bool(json, "enabled", true);
                    loaded.coloredNames = bool(json, "coloredNames", true);
                    loaded.showSubtitle = bool(json, "showSubtitle", true);
                    loaded.showLore = bool(json, "showLore", true);
                    loaded.showRarity = bool(json, "showRarity", true);
                    loaded.showBaseName = bool(json, "showBaseName", false);
                    loaded.animations = bool(json, "animations", true);
                    loaded.customFonts = bool(json, "customFonts", false);
                    // activeProfileId stays "vanilla" unless the key holds a primitive; any
                    // primitive is taken in its string form.
                    if (json.has("activeProfileId") && json.get("activeProfileId").isJsonPrimitive()) {
                        loaded.activeProfileId = json.get("activeProfileId").getAsString();
                    }
                    loaded.matchShareMigrated = bool(json, "matchShareMigrated", false);
                }
                INSTANCE = loaded;
            }
        } catch (Exception e) {
            RephraseClient.LOGGER.error("Failed to load Rephrase config", e);
            INSTANCE = new RephraseConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(configDir());
            JsonObject json = new JsonObject();
            json.addProperty("enabled", INSTANCE.enabled);
            json.addProperty("coloredNames", INSTANCE.coloredNames);
            json.addProperty("showSubtitle", INSTANCE.showSubtitle);
            json.addProperty("showLore", INSTANCE.showLore);
            json.addProperty("showRarity", INSTANCE.showRarity);
            json.addProperty("showBaseName", INSTANCE.showBaseName);
            json.addProperty("animations", INSTANCE.animations);
            json.addProperty("customFonts", INSTANCE.customFonts);
            json.addProperty("activeProfileId", INSTANCE.activeProfileId);
            json.addProperty("matchShareMigrated", INSTANCE.matchShareMigrated);

            try (Writer writer = Files.newBufferedWriter(configFile())) {
                GSON.toJson(json, writer);
            }
            // Reached only after the writer closes without an IOException, so a failed write
            // leaves the revision unchanged.
            INSTANCE.configRevision++;
        } catch (IOException e) {
            RephraseClient.LOGGER.error("Failed to save Rephrase config", e);
        }
    }

    public void bumpRevision() {
        configRevision++;
    }

    /**
     * Only JSON primitives reach getAsBoolean; objects, arrays and JSON null return the fallback.
     */
    private static boolean bool(JsonObject json, String key, boolean fallback) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            return json.get(key).getAsBoolean();
        }
        return fallback;
    }
}
