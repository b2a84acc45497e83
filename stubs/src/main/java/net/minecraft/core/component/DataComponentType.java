// Stand-in for the game's item component types: written from how the mod calls them.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final boolean transientType;

    DataComponentType(boolean transientType) {
        this.transientType = transientType;
    }

    /** Transient components live only in memory and are never saved or compared. */
    public boolean isTransient() {
        return transientType;
    }
}
