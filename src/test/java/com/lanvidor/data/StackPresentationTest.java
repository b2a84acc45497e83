/*
 * Tests StackPresentation's per-stack JSON stamp: writes are refused past MAX_JSON_CHARS or when
 * blank without disturbing the existing stamp, and clear removes only the presentation, dropping
 * the custom data component entirely when nothing else was in it.
 */
package com.lanvidor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class StackPresentationTest {
    @Test
    void jsonOverTheLimitIsRefusedAndKeepsTheOldStamp() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD, 1);
        // A string exactly MAX_JSON_CHARS long sits on the boundary that is still accepted.
        String atLimit = "x".repeat(StackPresentation.MAX_JSON_CHARS);

        StackPresentation.writeJson(sword, atLimit);
        assertEquals(Optional.of(atLimit), StackPresentation.readJson(sword));
        // One character over the limit is refused, and so is blank text, leaving the stamp at the
        // limit in place.
        StackPresentation.writeJson(sword, atLimit + "x");
        StackPresentation.writeJson(sword, "  ");
        assertEquals(Optional.of(atLimit), StackPresentation.readJson(sword));

        ItemStack fresh = new ItemStack(Items.DIAMOND_SWORD, 1);
        StackPresentation.writeJson(fresh, atLimit + "x");
        // A refused write on an unstamped stack creates no custom data component at all.
        assertNull(fresh.get(DataComponents.CUSTOM_DATA));
    }

    @Test
    void clearRemovesOnlyThePresentation() {
        // Alone, the presentation goes with its compound and the stack is back to its first shape.
        ItemStack stick = new ItemStack(Items.STICK, 1);
        StackPresentation.writeJson(stick, "{\"displayName\":\"Wand\"}");
        StackPresentation.clear(stick);
        // With nothing else stored, clearing removes the whole custom data component.
        assertNull(stick.get(DataComponents.CUSTOM_DATA));

        // Beside an instance id and other mods' data, the rest stays.
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD, 1);
        CompoundTag other = new CompoundTag();
        other.putString("owner", "Steve");
        sword.set(DataComponents.CUSTOM_DATA, CustomData.of(other));
        String id = InstanceId.ensure(sword);
        StackPresentation.writeJson(sword, "{\"displayName\":\"Excalibur\"}");
        StackPresentation.clear(sword);

        assertEquals(Optional.empty(), StackPresentation.readJson(sword));
        // The instance id written before the stamp survives the clear.
        assertEquals(Optional.of(id), InstanceId.get(sword));
        CompoundTag tag = sword.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("Steve", tag.getStringOr("owner", ""));
        // The ROOT key is still present here, unlike the stick, whose component vanished with its
        // only entry.
        assertTrue(tag.contains(StackPresentation.ROOT));
    }
}
