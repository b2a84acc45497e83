/*
 * Checks the order in which PresentationResolver picks a display name for a stack. A JSON stamp
 * written on the stack wins, then the active profile's per-item entry bound by the stack's
 * fingerprint, then the all-matching rule keyed by the item's match key, and otherwise nothing.
 * The test puts all three layers on one sword and removes them one by one. A second, identical
 * sword carries no stamp or binding, so it only ever sees the match rule.
 */
package com.lanvidor.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvidor.ClientStartTest;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.StackFingerprint;
import com.lanvidor.data.StackPresentation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PresentationResolverTest extends ClientStartTest {
    /**
     * An empty Optional from resolve becomes "", so an expected "" in the asserts means nothing
     * resolved at all.
     */
    private static String shown(ItemStack stack) {
        return PresentationResolver.resolve(stack).map(PresentationData::displayName).orElse("");
    }

    private static PresentationData named(String name) {
        return PresentationData.builder().displayName(name).build();
    }

    @Test
    void stampBeatsItemEntryWhichBeatsMatchRule() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD, 1);
        // Same item and count as sword, so it shares the match key, but it has no stamp and no
        // instance binding.
        ItemStack other = new ItemStack(Items.DIAMOND_SWORD, 1);
        Profile profile = ProfileRegistry.active();
        profile.setAllMatching(ItemIdentity.matchKey(sword), named("Plain Blade"));
        profile.setThisItem(StackFingerprint.bindInstance(sword), named("Excalibur"));
        StackPresentation.writeJson(sword, named("Stamped").toJson().toString());

        assertEquals("Stamped", shown(sword));
        assertEquals("Plain Blade", shown(other));

        // A stamp that is broken or has nothing to show falls through to the item entry.
        StackPresentation.writeJson(sword, "{\"displayName\":");
        assertEquals("Excalibur", shown(sword));
        // A stamp whose displayName is empty counts as having nothing to show, even when another
        // field such as icon is set.
        StackPresentation.writeJson(sword, "{\"displayName\":\"\",\"icon\":\"x\"}");
        assertEquals("Excalibur", shown(sword));
        StackPresentation.clear(sword);
        assertEquals("Excalibur", shown(sword));

        profile.clearThisItem(StackFingerprint.bindInstance(sword));
        assertEquals("Plain Blade", shown(sword));
        profile.clearAllMatching(ItemIdentity.matchKey(sword));
        assertEquals("", shown(sword));

        // With the mod switched off nothing resolves, stamps included.
        StackPresentation.writeJson(sword, named("Stamped").toJson().toString());
        RephraseConfig.get().enabled = false;
        assertEquals("", shown(sword));
    }
}
