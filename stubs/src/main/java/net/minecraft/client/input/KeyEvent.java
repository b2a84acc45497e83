// Stand-in for the game's key press event: key code, scancode and modifier bits, written from how the mod calls it.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & InputConstants.MOD_SHIFT) != 0;
    }

    public boolean hasControlDown() {
        // Control only; on macOS the game takes Command here instead.
        return (modifiers & InputConstants.MOD_CONTROL) != 0;
    }

    public boolean isSelectAll() {
        return key == InputConstants.KEY_A && hasControlDown() && !hasShiftDown();
    }

    public boolean isCopy() {
        return key == InputConstants.KEY_C && hasControlDown() && !hasShiftDown();
    }

    public boolean isCut() {
        return key == InputConstants.KEY_X && hasControlDown() && !hasShiftDown();
    }

    public boolean isPaste() {
        return key == InputConstants.KEY_V && hasControlDown() && !hasShiftDown();
    }
}
