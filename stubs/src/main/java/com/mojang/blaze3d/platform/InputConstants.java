// Stand-in for the game's input constants: GLFW key codes, written from how the mod and the stand-ins use them.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_A = 65;
    public static final int KEY_C = 67;
    public static final int KEY_E = 69;
    public static final int KEY_R = 82;
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int KEY_NUMPADENTER = 335;
    public static final int MOD_SHIFT = 1;
    public static final int MOD_CONTROL = 2;

    private InputConstants() {}

    /**
     * Only KEYSYM; the game's enum adds SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
