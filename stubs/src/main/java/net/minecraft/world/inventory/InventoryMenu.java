// Stand-in for the game's player inventory menu, with the game's slot order: 0 craft result, 1-4 craft grid,
// 5-8 armour (head first), 9-35 main inventory, 36-44 hotbar, 45 off hand.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final List<ItemStack> craftResult = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    private final List<ItemStack> craftGrid = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));

    public InventoryMenu(Inventory inventory) {
        addSlot(new Slot(craftResult, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftGrid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // Armour slots here take any stack, unlike the game's, which accept only items that fit
        // that equipment slot.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory.armor, 3 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory.items, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory.items, i, 8 + i * 18, 142));
        addSlot(new Slot(inventory.offhand, 0, 77, 62));
    }
}
