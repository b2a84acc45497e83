// Stand-in for the game's player: inventory, open menu, hands and armour, position.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    /**
     * Fixed here, unlike the game, where the player moves and turns.
     */
    private final double x = 0.5;
    private final double y = 64;
    private final double z = 0.5;
    private final float yRot = 0;

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.getSelectedSlot(), stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    /**
     * Always right here, while the game follows the player's main-hand setting.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /** Facing in degrees; 0 faces south (+z). */
    public float getYRot() { return yRot; }
}
