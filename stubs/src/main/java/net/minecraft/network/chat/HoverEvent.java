// Stand-in for the game's hover event on text: the mod reads item links (ShowItem).
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStackTemplate;

public interface HoverEvent {
    record ShowItem(ItemStackTemplate item) implements HoverEvent {}
}
