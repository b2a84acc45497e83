// Stand-in for the game's container menu: its slots, and on the server the copies last sent to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private BiConsumer<Integer, ItemStack> synchronizer;

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** On the server: where changed slots are sent (the client's copy of this menu). */
    public void setSynchronizer(BiConsumer<Integer, ItemStack> synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends every slot whose stack changed since it was last sent. */
    public void broadcastChanges() {
        // Slots only; the game's menu also syncs the carried stack and data slots.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.copy());
                if (synchronizer != null) synchronizer.accept(i, current.copy());
            }
        }
    }
}
