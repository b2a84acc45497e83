// Stand-in for the game's menu slot: one place in a container, written from how the mod calls it.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final List<ItemStack> container;
    private final int slot;
    public final int x;
    public final int y;
    /** Position in the menu, set when the menu adds the slot. */
    public int index;

    public Slot(List<ItemStack> container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.get(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.set(slot, stack);
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Output slots, where nothing may be placed, refuse changes. */
    public boolean allowModification(Player player) {
        // Ignores the player; the game's Slot also requires mayPickup(player).
        return mayPlace(getItem());
    }
}
