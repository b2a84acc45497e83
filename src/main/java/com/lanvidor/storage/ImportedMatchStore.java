/*
 * Moves rules from a legacy imported.json in the config directory into the active profile's
 * allMatching map, once per config. The single entry point checks and then sets the
 * matchShareMigrated flag. It parses each entry into a MatchKey and PresentationData and adds only
 * keys the profile lacks. It then saves the profile, clears the presentation cache and deletes the
 * legacy file.
 */
package com.lanvidor.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvidor.RephraseClient;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;
import com.lanvidor.pack.MatchShareCodec;
import com.lanvidor.render.PresentationCache;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Migrates legacy {@code imported.json} rules into the active profile's
 * all-matching entries, marking each one as imported.
 */
public final class ImportedMatchStore {
	private static final Gson GSON = new GsonBuilder().create();

	private ImportedMatchStore() {
	}

	public static Path storeFile() {
		return RephraseConfig.configDir().resolve("imported.json");
	}

	/** Convert legacy imported.json into Matches once, then remove the old store. */
	public static void migrateIntoLocalMatchesIfNeeded() {
		if (RephraseConfig.get().matchShareMigrated) {
			return;
		}
		Path file = storeFile();
		int merged = 0;
		if (Files.isRegularFile(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				JsonObject root = GSON.fromJson(reader, JsonObject.class);
				if (root != null && root.has("entries") && root.get("entries").isJsonArray()) {
					Profile active = ProfileRegistry.active();
					JsonArray arr = root.getAsJsonArray("entries");
					for (JsonElement el : arr) {
						if (!el.isJsonObject()) {
							continue;
						}
						JsonObject obj = el.getAsJsonObject();
						// A missing enabled field counts as enabled, so only an explicit false
						// drops the entry.
						boolean enabled = !obj.has("enabled") || obj.get("enabled").getAsBoolean();
						if (!enabled || !obj.has("matchKey") || !obj.has("presentation")) {
							continue;
						}
						PresentationData data = PresentationData.fromJson(obj.getAsJsonObject("presentation"));
						if (!data.hasVisualContent()) {
							continue;
						}
						try {
							MatchKey key = MatchKey.parse(obj.get("matchKey").getAsString());
							// Local rules win: an imported rule never overwrites an existing
							// allMatching entry for the same key, and such entries are not counted
							// in merged.
							if (active.getAllMatching(key).isPresent()) {
								continue;
							}
							active.setAllMatching(key, MatchShareCodec.markImported(data));
							merged++;
						} catch (IllegalArgumentException ignored) {
							// skip invalid legacy keys
						}
					}
					// Saving and cache invalidation happen only when at least one rule was added,
					// so a file whose entries were all skipped leaves the profile file untouched.
					if (merged > 0) {
						ProfileRegistry.saveProfile(active);
						PresentationCache.invalidateAll();
						RephraseClient.LOGGER.info("Merged {} imported match rule(s) into local Matches", merged);
					}
				}
			} catch (Exception e) {
				RephraseClient.LOGGER.error("Failed to migrate imported.json", e);
			}
			// The file is deleted even after a failed read, and the flag below is set either way,
			// so the migration is not retried on later starts.
			try {
				Files.deleteIfExists(file);
			} catch (Exception e) {
				RephraseClient.LOGGER.warn("Could not delete imported.json after migration", e);
			}
		}
		RephraseConfig.get().matchShareMigrated = true;
		RephraseConfig.save();
	}
}
