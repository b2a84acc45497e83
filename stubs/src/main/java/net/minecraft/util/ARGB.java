// Stand-in for the game's colour helpers: written from how the mod calls them.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int white(int alpha) {
        return (alpha & 0xFF) << 24 | 0xFFFFFF;
    }

    public static int alpha(int argb) {
        return argb >>> 24;
    }
}
