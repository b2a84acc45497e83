/*
 * Forwards screen reads and writes to the client's gui field, so callers go through one place for
 * both.
 */
package com.lanvidor.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Thin {@link Minecraft} screen accessors. */
public final class McClient {
    private McClient() {}

    public static void setScreen(Minecraft client, Screen screen) {
        client.gui.setScreen(screen);
    }

    public static Screen screen(Minecraft client) {
        return client.gui.screen();
    }
}
