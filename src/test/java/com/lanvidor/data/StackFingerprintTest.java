/*
 * Checks which stack changes move StackFingerprint.hash. Writing and clearing the mod's own
 * presentation and adding an instance id leave the hash unchanged, while a custom name, other
 * custom data or a different item each change it.
 */
package com.lanvidor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class StackFingerprintTest {
    @Test
    void theModsOwnDataLeavesTheHashAloneWhileRealChangesMoveIt() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD, 1);
        // The hash of the untouched sword is the baseline every later state is compared with.
        String plain = StackFingerprint.hash(sword);

        StackPresentation.writeJson(sword, "{\"displayName\":\"Excalibur\"}");
        // A stamped presentation alone leaves the hash at its baseline.
        assertEquals(plain, StackFingerprint.hash(sword));
        InstanceId.ensure(sword);
        // Adding the instance id on top still gives the baseline hash.
        assertEquals(plain, StackFingerprint.hash(sword));
        StackPresentation.clear(sword);
        assertEquals(plain, StackFingerprint.hash(sword));

        sword.set(DataComponents.CUSTOM_NAME, Component.literal("Old Blade"));
        String named = StackFingerprint.hash(sword);
        // A custom name is a real change, so the hash moves.
        assertNotEquals(plain, named);
        // Other custom data is a real change too, and so is another item with the same components.
        CompoundTag owner = new CompoundTag();
        owner.putString("owner", "Steve");
        CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.put("owner", owner));
        // Compared with the named hash, the extra owner entry moves it again.
        assertNotEquals(named, StackFingerprint.hash(sword));
        // An iron sword with default components hashes differently from the plain diamond sword.
        assertNotEquals(plain, StackFingerprint.hash(new ItemStack(Items.IRON_SWORD, 1)));
    }
}
