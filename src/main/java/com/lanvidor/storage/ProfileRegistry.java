/*
 * Keeps every profile in a static, insertion-ordered map keyed by id, along with the active
 * profile and the files each id was loaded from. init loads every *.json in the profiles
 * directory, makes sure a vanilla profile exists in memory and on disk, and selects vanilla;
 * reload then restores the previous selection. Changes reach disk through saveProfile, which
 * writes id.json and invalidates the presentation cache.
 */
package com.lanvidor.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanvidor.RephraseClient;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.render.PresentationCache;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ProfileRegistry {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final Map<String, Profile> PROFILES = new LinkedHashMap<>();
	/** The files each id was loaded from, which may be named otherwise than the id. */
	private static final Map<String, List<Path>> FILES = new HashMap<>();
	/**
	 * Null until init or active() first runs; active() then falls back to vanilla.
	 */
	private static Profile active = null;

	private ProfileRegistry() {
	}

	public static void init() {
		PROFILES.clear();
		FILES.clear();
		ensureVanilla();
		loadAllFromDisk();
		active = PROFILES.get("vanilla");
		// The persisted activeProfileId is overwritten here, so a selection survives init only
		// when reload restores it.
		RephraseConfig.get().activeProfileId = "vanilla";
		RephraseConfig.save();
	}

	public static Profile active() {
		if (active == null) {
			ensureVanilla();
			active = PROFILES.get("vanilla");
		}
		return active;
	}

	public static Collection<Profile> all() {
		return List.copyOf(PROFILES.values());
	}

	public static Optional<Profile> get(String id) {
		return Optional.ofNullable(PROFILES.get(id));
	}

	/**
	 * Unknown ids are ignored, leaving the current profile and config unchanged.
	 */
	public static void setActive(String id) {
		Profile profile = PROFILES.get(id);
		if (profile == null) {
			return;
		}
		active = profile;
		RephraseConfig.get().activeProfileId = id;
		RephraseConfig.save();
		PresentationCache.invalidateAll();
	}

	public static Profile create(String id, String name) {
		// Example: "My Pack!" becomes my_pack_; if that id is taken, the loop tries my_pack__2,
		// my_pack__3 and so on until one is free.
		String safeId = sanitizeId(id);
		if (PROFILES.containsKey(safeId)) {
			int i = 2;
			while (PROFILES.containsKey(safeId + "_" + i)) {
				i++;
			}
			safeId = safeId + "_" + i;
		}
		Profile profile = new Profile(safeId, name != null && !name.isBlank() ? name : safeId, "", "1.0.0");
		PROFILES.put(safeId, profile);
		saveProfile(profile);
		return profile;
	}

	public static boolean delete(String id) {
		if ("vanilla".equals(id)) {
			return false;
		}
		Profile removed = PROFILES.remove(id);
		if (removed == null) {
			return false;
		}
		try {
			Files.deleteIfExists(profilePath(id));
			// Besides id.json, every file the id was loaded from is removed, since a differently
			// named file would otherwise bring the profile back on the next load.
			for (Path file : FILES.getOrDefault(id, List.of())) {
				Files.deleteIfExists(file);
			}
		} catch (IOException e) {
			RephraseClient.LOGGER.warn("Failed to delete profile file {}", id, e);
		}
		if (active != null && active.id().equals(id)) {
			setActive("vanilla");
		}
		return true;
	}

	public static void saveActive() {
		saveProfile(active());
	}

	public static void saveProfile(Profile profile) {
		try {
			Files.createDirectories(RephraseConfig.profilesDir());
			// Always written to id.json, not to the file the profile was loaded from.
			try (Writer writer = Files.newBufferedWriter(profilePath(profile.id()))) {
				GSON.toJson(profile.toJson(), writer);
			}
			PresentationCache.invalidateAll();
		} catch (IOException e) {
			RephraseClient.LOGGER.error("Failed to save profile {}", profile.id(), e);
		}
	}

	public static void reload() {
		String current = active().id();
		init();
		if (PROFILES.containsKey(current)) {
			setActive(current);
		}
	}

	private static void ensureVanilla() {
		PROFILES.putIfAbsent("vanilla", new Profile("vanilla", "Vanilla", "", "1.0.0"));
	}

	private static void loadAllFromDisk() {
		Path dir = RephraseConfig.profilesDir();
		// A missing directory is treated as a first run: saveProfile creates it and writes
		// vanilla.
		if (!Files.isDirectory(dir)) {
			saveProfile(PROFILES.get("vanilla"));
			return;
		}
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
			for (Path path : stream) {
				files.add(path);
			}
		} catch (IOException e) {
			RephraseClient.LOGGER.error("Failed to list profiles", e);
			return;
		}
		for (Path path : files) {
			try (Reader reader = Files.newBufferedReader(path)) {
				JsonObject json = GSON.fromJson(reader, JsonObject.class);
				if (json == null) {
					continue;
				}
				// The file name minus .json is used only when the JSON has no id field. A later
				// file with the same id replaces the earlier profile in PROFILES, while FILES
				// keeps both paths; directory listing order is unspecified, so which one wins is
				// not fixed.
				String fallbackId = path.getFileName().toString().replaceFirst("\\.json$", "");
				Profile profile = Profile.fromJson(json, fallbackId);
				PROFILES.put(profile.id(), profile);
				FILES.computeIfAbsent(profile.id(), key -> new ArrayList<>()).add(path);
			} catch (Exception e) {
				RephraseClient.LOGGER.error("Failed to load profile {}", path, e);
			}
		}
		// init() has already put vanilla in memory, so the file decides whether it must be written.
		if (!Files.isRegularFile(profilePath("vanilla"))) {
			ensureVanilla();
			saveProfile(PROFILES.get("vanilla"));
		}
	}

	private static Path profilePath(String id) {
		return RephraseConfig.profilesDir().resolve(id + ".json");
	}

	private static String sanitizeId(String id) {
		// Null input, and input that is blank after cleanup, both give profile.
		String raw = id == null ? "profile" : id.trim().toLowerCase().replaceAll("[^a-z0-9_\\-]+", "_");
		return raw.isBlank() ? "profile" : raw;
	}
}
