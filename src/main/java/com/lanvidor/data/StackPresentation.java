/*
 * Reads, writes and removes a JSON string kept under rephrase/presentation in a stack's custom
 * data, leaving other custom-data keys untouched. stripRephrase gives other code that data without
 * the rephrase subtree, for comparisons.
 */
package com.lanvidor.data;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class StackPresentation {
    public static final String ROOT = "rephrase";
    public static final String PRESENTATION_KEY = "presentation";
    public static final int MAX_JSON_CHARS = 16 * 1024;

    private StackPresentation() {}

    public static Optional<String> readJson(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return Optional.empty();
        CompoundTag tag = data.copyTag();
        if (!tag.contains(ROOT)) return Optional.empty();
        String json = tag.getCompoundOrEmpty(ROOT).getStringOr(PRESENTATION_KEY, "");
        return json.isBlank() ? Optional.empty() : Optional.of(json);
    }

    public static void writeJson(ItemStack stack, String json) {
        if (stack == null || stack.isEmpty() || json == null || json.isBlank()) return;
        // Strings longer than 16384 characters are dropped with no write and no error.
        if (json.length() > MAX_JSON_CHARS) return;
        // Reuses an existing rephrase compound so that sibling keys under it survive.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag rephrase = tag.getCompoundOrEmpty(ROOT);
            rephrase.putString(PRESENTATION_KEY, json);
            tag.put(ROOT, rephrase);
        });
    }

    public static void clear(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return;
        CompoundTag existing = data.copyTag();
        // Returning early avoids calling update, and so rewriting the component, when there is
        // nothing to remove.
        if (!existing.contains(ROOT)) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (!tag.contains(ROOT)) return;
            CompoundTag rephrase = tag.getCompoundOrEmpty(ROOT);
            rephrase.remove(PRESENTATION_KEY);
            // Drops the whole rephrase compound once presentation was its only key, so no empty
            // compound is left behind.
            if (rephrase.isEmpty()) {
                tag.remove(ROOT);
            } else {
                tag.put(ROOT, rephrase);
            }
        });
    }

    /**
     * When there is no rephrase key, the argument itself is returned rather than a copy; only the
     * removing path copies, so the caller's tag is not modified.
     */
    public static CompoundTag stripRephrase(CompoundTag tag) {
        if (tag == null || tag.isEmpty() || !tag.contains(ROOT)) {
            return tag == null ? new CompoundTag() : tag;
        }
        CompoundTag copy = tag.copy();
        copy.remove(ROOT);
        return copy;
    }
}
