// Stand-in for the game's (component type, value) pair: written from how the mod calls it.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {}
