package com.lanvidor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lanvidor.ClientStartTest;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.PresentationData;
import com.lanvidor.pack.PackIO.ImportMode;
import com.lanvidor.storage.Profile;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the API as another mod calls it, after the client start has loaded config and profiles. */
class RephraseAPITest extends ClientStartTest {
    @Test
    void bindsByItemAndMatchAndMovesPacksBetweenProfiles(@TempDir Path out) throws Exception {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD, 1);
        ItemStack spare = new ItemStack(Items.DIAMOND_SWORD, 1);
        spare.set(DataComponents.CUSTOM_NAME, Component.literal("Spare"));
        ItemStack stick = new ItemStack(Items.STICK, 1);
        PresentationData blade = PresentationData.builder().displayName("Excalibur").build();
        PresentationData plain = PresentationData.builder().displayName("Plain Blade").build();
        PresentationData wand = PresentationData.builder().displayName("Wand").build();

        // By match: every stack with the same id and base name; a renamed one is another rule.
        MatchKey swords = RephraseAPI.matchKey(sword);
        // A match key is the item id plus its base name, printed as "id|name" in packs.
        assertEquals(new MatchKey("minecraft:diamond_sword", "Diamond Sword"), swords);
        RephraseAPI.setForMatch(swords, plain);
        assertEquals("Plain Blade", shown(sword));
        assertEquals("", shown(spare));

        // By item: the fingerprint key wins over the match rule for that item; clearing falls back.
        String key = RephraseAPI.fingerprint(sword);
        // A custom name changes the fingerprint, so the two swords are bound separately.
        assertNotEquals(key, RephraseAPI.fingerprint(spare));
        RephraseAPI.setForFingerprint(key, blade);
        assertEquals(Optional.of(blade), RephraseAPI.getActiveProfile().getThisItem(key));
        assertEquals("Excalibur", shown(sword));
        RephraseAPI.clearFingerprint(key);
        assertEquals("Plain Blade", shown(sword));
        RephraseAPI.clearMatch(swords);
        // With both rules cleared, nothing resolves and shown() gives "".
        assertEquals("", shown(sword));

        // Profiles: a new one starts empty; switching to an unknown id is ignored.
        RephraseAPI.setForMatch(swords, plain);
        Profile work = RephraseAPI.createProfile("Work", "Work");
        // The profile id is the lower-cased form of the name "Work".
        assertEquals("work", work.id());
        RephraseAPI.setActiveProfile("work");
        RephraseAPI.setActiveProfile("no_such_profile");
        assertEquals("work", RephraseAPI.getActiveProfile().id());
        // The active profile is now "work", which does not hold vanilla's sword rule.
        assertEquals("", shown(sword));

        // Packs: vanilla's sword rule exported, then imported into "work", which holds a stick rule.
        Path pack = RephraseAPI.exportPack("vanilla", out);
        RephraseAPI.setForMatch(RephraseAPI.matchKey(stick), wand);
        // MERGE imports into the active profile and keeps the stick rule it already holds.
        assertEquals(Set.of("minecraft:diamond_sword|Diamond Sword", "minecraft:stick|Stick"),
                RephraseAPI.importPack(pack, ImportMode.MERGE).allMatchingEntries().keySet());
        assertEquals("Plain Blade", shown(sword));
        assertEquals("Wand", shown(stick));
        // REPLACE drops everything in the active profile that the pack does not hold.
        assertEquals(Set.of("minecraft:diamond_sword|Diamond Sword"),
                RephraseAPI.importPack(pack, ImportMode.REPLACE).allMatchingEntries().keySet());
        assertEquals("", shown(stick));
        Profile copy = RephraseAPI.importPack(pack, ImportMode.AS_NEW_PROFILE);
        // The pack's own id is taken, so the new profile gets the suffix "_2".
        assertEquals("vanilla_2", copy.id());
        assertEquals(Optional.of(plain), copy.getAllMatching(swords));

        // Replace into vanilla leaves vanilla (now also holding the stick rule) and makes a profile.
        RephraseAPI.setActiveProfile("vanilla");
        RephraseAPI.setForMatch(RephraseAPI.matchKey(stick), wand);
        Profile fresh = RephraseAPI.importPack(pack, ImportMode.REPLACE);
        assertNotEquals("vanilla", fresh.id());
        assertEquals(Set.of("minecraft:diamond_sword|Diamond Sword"), fresh.allMatchingEntries().keySet());
        assertEquals("Wand", shown(stick));
        // The four profiles are vanilla, work, vanilla_2 and the one made by the last REPLACE.
        assertEquals(4, RephraseAPI.listProfiles().size());
    }

    /** The display name the API resolves for a stack, or "" when nothing applies. */
    private static String shown(ItemStack stack) {
        return RephraseAPI.getResolved(stack).map(PresentationData::displayName).orElse("");
    }
}
