// Stand-in for the game's click event on text: an action and its value.
package net.minecraft.network.chat;

public record ClickEvent(String action, String value) {}
