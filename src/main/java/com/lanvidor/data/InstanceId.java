package com.lanvidor.data;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Per-stack id kept at rephrase.instance in custom data, beside the presentation, so it survives
 * restyling and is stripped from the fingerprint with the rest of the subtree.
 */
public final class InstanceId {
    public static final String INSTANCE_KEY = "instance";

    private InstanceId() {}

    public static Optional<String> get(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return Optional.empty();
        // A missing subtree or key reads as blank, and a blank id counts as no id, so ensure
        // writes a fresh one over it.
        String id = data.copyTag().getCompoundOrEmpty(StackPresentation.ROOT).getStringOr(INSTANCE_KEY, "");
        return id.isBlank() ? Optional.empty() : Optional.of(id);
    }

    /**
     * Writes a new random id only when the stack has none; other keys in the tag are left alone.
     */
    public static String ensure(ItemStack stack) {
        Optional<String> existing = get(stack);
        if (existing.isPresent()) return existing.get();
        String id = UUID.randomUUID().toString();
        // Only the rephrase subtree is touched; the other custom-data keys stay as they were.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag rephrase = tag.getCompoundOrEmpty(StackPresentation.ROOT);
            rephrase.putString(INSTANCE_KEY, id);
            // Put back because getCompoundOrEmpty gives a new empty compound when the subtree is
            // absent, and the tag does not hold that compound until it is put.
            tag.put(StackPresentation.ROOT, rephrase);
        });
        return id;
    }
}
