// Stand-in for the game's mouse button event: written from how the mod calls it.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & InputConstants.MOD_SHIFT) != 0;
    }
}
