// Stand-in for the game's text colour: an RGB value, written from how the mod calls it.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor that && value == that.value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
