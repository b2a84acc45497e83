// Stand-in for the game's container screen: its menu's slots drawn as boxes, the slot under the pointer, and E to
// close. keyPressed is the target of the mod's AbstractContainerScreenMixin.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected Slot hoveredSlot;
    protected final int imageWidth = 176;
    protected final int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** The screen position of a slot's top-left corner. */
    public int[] slotPosition(Slot slot) {
        return new int[] {leftPos + slot.x, topPos + slot.y};
    }

    public void mouseMoved(double x, double y) {
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            int[] at = slotPosition(slot);
            // Only the 16x16 slot counts as hovered here, while the game's hover test also
            // includes a one-pixel border around the slot.
            if (x >= at[0] && x < at[0] + 16 && y >= at[1] && y < at[1] + 16) hoveredSlot = slot;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        for (Slot slot : menu.slots) {
            int[] at = slotPosition(slot);
            graphics.fill(at[0], at[1], at[0] + 16, at[1] + 16, slot == hoveredSlot ? 0xFFFFFFFF : 0xFF8B8B8B);
            if (slot.hasItem()) {
                String name = slot.getItem().getHoverName().getString();
                graphics.text(font, name.substring(0, 1), at[0] + 5, at[1] + 4, 0xFF202020, false);
            }
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // The E key is fixed here, while the game closes on whatever key the inventory binding
        // uses and also handles the hotbar number keys and the drop key on the hovered slot.
        if (event.key() == InputConstants.KEY_E) {
            onClose();
            return true;
        }
        return false;
    }
}
