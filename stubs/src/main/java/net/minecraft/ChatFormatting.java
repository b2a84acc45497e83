// Stand-in for the game's legacy text formats: the ones the mod and the stand-ins apply.
package net.minecraft;

public enum ChatFormatting {
    ITALIC(null),
    DARK_GRAY(0x555555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** Null for a format that is not a colour. */
    public Integer getColor() {
        return color;
    }
}
