// Stand-in for the game's typed character event: written from how the mod calls it.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {}
