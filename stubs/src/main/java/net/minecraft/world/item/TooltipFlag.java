// Stand-in for the game's tooltip flag: advanced tooltips add the item id.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL,
    ADVANCED;

    public boolean isAdvanced() {
        return this == ADVANCED;
    }
}
