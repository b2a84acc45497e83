// Stand-in for the game's NBT tag type: written from how the mod calls it.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
