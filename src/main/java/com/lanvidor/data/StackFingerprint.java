/*
 * Builds string keys that identify item stacks. The content hash pairs the item registry id with a
 * hash of only the components that differ from the item's prototype, skipping transient
 * components, damage, repair cost and the rephrase subtree of custom data, so re-presenting or
 * wearing an item keeps its key. The layout hash instead hashes the item and every component.
 * Instance keys pair the item id with a per-stack id from InstanceId.
 */
package com.lanvidor.data;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class StackFingerprint {
    private StackFingerprint() {}

    public static String of(ItemStack stack) {
        return hash(stack);
    }

    /**
     * The format is "<item id>#<hex hash>"; null and empty stacks share the literal "empty".
     */
    public static String hash(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "empty";
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return itemId + "#" + Integer.toHexString(contentHash(stack));
    }

    public static String legacyLayoutHash(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "empty";
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return itemId + "#" + Integer.toHexString(ItemStack.hashItemAndComponents(stack));
    }

    /**
     * Yields "<item id>@<instance id>", or empty when the stack is null or empty or InstanceId.get
     * returns nothing.
     */
    public static Optional<String> instanceKey(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return InstanceId.get(stack).map(id -> itemId + "@" + id);
    }

    /**
     * Uses InstanceId.ensure rather than get; the stack must be non-null because getItem is called
     * on it directly.
     */
    public static String bindInstance(ItemStack stack) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return itemId + "@" + InstanceId.ensure(stack);
    }

    @Deprecated
    public static Optional<String> legacyInstanceKey(ItemStack stack) {
        return instanceKey(stack);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int contentHash(ItemStack stack) {
        // A TreeMap keeps the entries sorted by component id, so the combined hash does not depend
        // on the order in which getComponents iterates.
        TreeMap<String, Integer> parts = new TreeMap<>();
        for (TypedDataComponent<?> typed : stack.getComponents()) {
            DataComponentType<?> type = typed.type();
            if (type.isTransient() || isVolatile(type)) continue;
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id == null) continue;
            if (type == DataComponents.CUSTOM_DATA) {
                int hash = customDataHashExcludingRephrase(stack, (CustomData) typed.value());
                // Zero marks custom data that matches the prototype once rephrase is removed, so
                // it is left out like any other unchanged component.
                if (hash == 0) continue;
                parts.put(id.toString(), hash);
                continue;
            }
            Object prototypeValue = stack.getPrototype().get((DataComponentType) type);
            if (Objects.equals(typed.value(), prototypeValue)) continue;
            parts.put(id.toString(), Objects.hashCode(typed.value()));
        }
        // Folds each id and value hash with the usual 31 multiplier; a stack with no differing
        // components gives 1.
        int result = 1;
        for (Map.Entry<String, Integer> entry : parts.entrySet()) {
            result = 31 * result + entry.getKey().hashCode();
            result = 31 * result + entry.getValue();
        }
        return result;
    }

    /**
     * Both sides are compared with the rephrase subtree removed, and a missing or empty prototype
     * counts as an empty tag, so custom data holding only rephrase also returns 0.
     */
    private static int customDataHashExcludingRephrase(ItemStack stack, CustomData value) {
        CompoundTag stripped = StackPresentation.stripRephrase(value.copyTag());
        CustomData proto = stack.getPrototype().get(DataComponents.CUSTOM_DATA);
        CompoundTag protoStripped = proto == null || proto.isEmpty()
                ? new CompoundTag()
                : StackPresentation.stripRephrase(proto.copyTag());
        if (stripped.equals(protoStripped)) return 0;
        return stripped.hashCode();
    }

    private static boolean isVolatile(DataComponentType<?> type) {
        return type == DataComponents.DAMAGE || type == DataComponents.REPAIR_COST;
    }
}
