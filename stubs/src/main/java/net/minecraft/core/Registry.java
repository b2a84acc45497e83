// Stand-in for the game's registries: ids to values and back, written from how the mod calls them.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        // A repeated id overwrites here; the game's registries reject duplicates.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Null when the value was never registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }
}
