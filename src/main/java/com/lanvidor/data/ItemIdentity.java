package com.lanvidor.data;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** The item id and the name a stack shows without the mod, which together form its match key. */
public final class ItemIdentity {
    private ItemIdentity() {}

    public static String itemId(ItemStack stack) {
        // The registry key as text, such as "minecraft:diamond_sword".
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * The hover name: an anvil name when the stack has one, otherwise the item's own name.
     */
    public static String baseName(ItemStack stack) {
        return stack.getHoverName().getString();
    }

    /**
     * Same value as baseName, so an anvil name is included.
     */
    public static String vanillaName(ItemStack stack) {
        return baseName(stack);
    }

    /**
     * A renamed stack has a different base name, so it does not share a key with the unrenamed
     * item.
     */
    public static MatchKey matchKey(ItemStack stack) {
        return new MatchKey(itemId(stack), baseName(stack));
    }
}
