package com.lanvidor.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanvidor.RephraseClient;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.storage.Profile;
import com.lanvidor.storage.ProfileRegistry;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Pack import/export helpers — export writes a profile's JSON (tagged with
 * {@code "packFormat": "rephrase"}) to a destination path; import reads a {@code .rephrase}
 * JSON file into a profile.
 */
public final class PackIO {
    public enum ImportMode { MERGE, REPLACE, AS_NEW_PROFILE }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private PackIO() {}

    /** Export one profile to {@code dest}. If {@code dest} is a directory, uses
     *  {@code <profile-name>.rephrase}. Returns the path that was written. */
    public static Path exportPack(String profileId, Path dest) throws IOException {
        Profile profile = ProfileRegistry.get(profileId).orElseThrow(
                () -> new IOException("Unknown profile: " + profileId));
        Path out = dest;
        if (Files.isDirectory(dest)) {
            // Directory targets get a file named after the profile; any other path is written as
            // given, whatever its extension.
            out = dest.resolve(sanitizeFileName(profile.name()) + ".rephrase");
        }
        // A bare file name has no parent, so the packs directory is created instead, even though
        // the file itself resolves elsewhere.
        Files.createDirectories(out.getParent() == null ? RephraseConfig.packsDir() : out.getParent());
        JsonObject json = profile.toJson();
        // Written after toJson so the tag is always present, overwriting any same-named field from
        // the profile.
        json.addProperty("packFormat", "rephrase");
        try (Writer w = Files.newBufferedWriter(out)) {
            GSON.toJson(json, w);
        }
        return out;
    }

    /** Imports a pack. For MERGE and REPLACE the target is {@code targetProfileId}, or the
     *  active profile when it is null or blank; a missing target profile is created. */
    @Deprecated
    public static Profile importPack(Path source, ImportMode mode, String targetProfileId) throws IOException {
        try (Reader r = Files.newBufferedReader(source)) {
            JsonObject json = GSON.fromJson(r, JsonObject.class);
            if (json == null) throw new IOException("Empty pack: " + source);
            // Strips one trailing ".rephrase" then one ".json", so "x.rephrase" and "x.json" both
            // give "x"; used when the pack lacks its own id.
            String fallbackId = source.getFileName().toString().replaceFirst("\\.rephrase$", "").replaceFirst("\\.json$", "");
            Profile incoming = Profile.fromJson(json, fallbackId);
            return switch (mode) {
                case AS_NEW_PROFILE -> {
                    // incoming.id() is passed as is; what happens if that id already exists
                    // depends on ProfileRegistry.create.
                    Profile p = ProfileRegistry.create(incoming.id(), incoming.name());
                    p.setAuthor(incoming.author());
                    p.setVersion(incoming.version());
                    p.mergeFrom(incoming, true);
                    ProfileRegistry.saveProfile(p);
                    yield p;
                }
                case MERGE, REPLACE -> {
                    // A blank target counts as absent and falls back to the active profile.
                    String target = targetProfileId != null && !targetProfileId.isBlank() ? targetProfileId : ProfileRegistry.active().id();
                    // A missing target is created with its id as its name, then filled by the
                    // merge below.
                    Profile existing = ProfileRegistry.get(target).orElseGet(() -> ProfileRegistry.create(target, target));
                    // REPLACE into vanilla leaves vanilla untouched and creates a new profile instead.
                    if ("vanilla".equals(existing.id()) && mode == ImportMode.REPLACE) {
                        Profile p = ProfileRegistry.create(incoming.id(), incoming.name());
                        p.mergeFrom(incoming, true);
                        ProfileRegistry.saveProfile(p);
                        yield p;
                    }
                    // The flag is true only for REPLACE, so MERGE keeps existing entries.
                    existing.mergeFrom(incoming, mode == ImportMode.REPLACE);
                    // A blank incoming name keeps the existing profile's name.
                    if (incoming.name() != null && !incoming.name().isBlank()) {
                        existing.setName(incoming.name());
                    }
                    ProfileRegistry.saveProfile(existing);
                    yield existing;
                }
            };
        } catch (IOException e) {
            // Passed through unchanged so callers see the original I/O error.
            throw e;
        } catch (Exception e) {
            // Everything else, including malformed JSON, is logged and rewrapped so callers only
            // handle IOException.
            RephraseClient.LOGGER.error("Failed to import pack {}", source, e);
            throw new IOException("Failed to import pack", e);
        }
    }

    private static String sanitizeFileName(String s) {
        String v = s == null ? "pack" : s.trim();
        // Runs of characters forbidden in file names become one underscore, for example "a/b:c"
        // becomes "a_b_c".
        v = v.replaceAll("[\\\\/:*?\"<>|]+", "_");
        return v.isBlank() ? "pack" : v;
    }
}
