/*
 * Exercises ProfileRegistry's life cycle against the profile files on disk: clashing ids,
 * deletion, the active-profile fallback, and reloading with init. Ids are compared ignoring case
 * and surrounding spaces, and a clash yields a numbered id (_2, _3) instead of replacing the
 * stored profile. The built-in "vanilla" profile is present from client start, cannot be deleted,
 * and is where the active profile falls back. Calling init mid-test re-reads the profiles
 * directory, so the assertions after it check what was persisted rather than what is in memory.
 */
package com.lanvidor.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvidor.ClientStartTest;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProfileRegistryTest extends ClientStartTest {
    /**
     * The result keeps the registry's own order, so the first test sorts before comparing and the
     * second compares a single-element list.
     */
    private static List<String> ids() {
        return ProfileRegistry.all().stream().map(Profile::id).toList();
    }

    @Test
    void duplicateIdsGetNumberedInsteadOfOverwriting() {
        Profile first = ProfileRegistry.create("work", "Work");
        first.setAllMatching(new MatchKey("minecraft:stick", "Stick"), PresentationData.builder().displayName("Wand").build());
        ProfileRegistry.saveProfile(first);

        // "Work" and " work " both clash with "work", so case and outer spaces are dropped before
        // the clash check; a null name is accepted too.
        assertEquals("work_2", ProfileRegistry.create("Work", "Work again").id());
        assertEquals("work_3", ProfileRegistry.create(" work ", null).id());
        assertEquals("vanilla_2", ProfileRegistry.create("Vanilla", "Mine").id());
        // Entries are keyed by the item id and the name joined with '|', so
        // MatchKey("minecraft:stick", "Stick") is stored as "minecraft:stick|Stick".
        assertEquals("Wand", ProfileRegistry.get("work").orElseThrow().allMatchingEntries().get("minecraft:stick|Stick").displayName());
        assertEquals("Vanilla", ProfileRegistry.get("vanilla").orElseThrow().name());

        // Each one has its own file, so all of them come back after a restart.
        ProfileRegistry.init();
        assertEquals(List.of("vanilla", "vanilla_2", "work", "work_2", "work_3"), ids().stream().sorted().toList());
        assertEquals(1, ProfileRegistry.get("work").orElseThrow().allMatchingEntries().size());
        assertTrue(ProfileRegistry.get("work_2").orElseThrow().allMatchingEntries().isEmpty());
    }

    @Test
    void vanillaIsAlwaysThereAndCannotBeDeleted() {
        Path vanillaFile = RephraseConfig.profilesDir().resolve("vanilla.json");
        // The client start writes the vanilla profile (job 1), even on a first run.
        assertTrue(Files.isRegularFile(vanillaFile));
        ProfileRegistry.create("work", "Work");
        ProfileRegistry.setActive("work");

        // A refused delete leaves both the profile list and the active profile untouched.
        assertFalse(ProfileRegistry.delete("vanilla"));
        assertTrue(ids().contains("vanilla"));
        assertEquals("work", ProfileRegistry.active().id());

        // Deleting the active profile falls back to vanilla, in memory and in the config.
        assertTrue(ProfileRegistry.delete("work"));
        // The profile is already gone, so a second delete reports false.
        assertFalse(ProfileRegistry.delete("work"));
        assertFalse(Files.exists(RephraseConfig.profilesDir().resolve("work.json")));
        assertEquals("vanilla", ProfileRegistry.active().id());
        // The fallback is also written to the config's activeProfileId, not only held in the
        // registry.
        assertEquals("vanilla", RephraseConfig.get().activeProfileId);

        // After a reload only vanilla remains, confirming that work.json was removed and not just
        // dropped from memory.
        ProfileRegistry.init();
        assertEquals(List.of("vanilla"), ids());
    }
}
