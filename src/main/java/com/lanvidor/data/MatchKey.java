/*
 * Pairs an item id with a base name and flattens them to "itemId|baseName" for storage, splitting
 * back at the first '|'.
 */
package com.lanvidor.data;

import java.util.Objects;

/** Rule key for one item type and its base name. */
public record MatchKey(String itemId, String baseName) {
    public MatchKey {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(baseName, "baseName");
    }

    public String storageKey() {
        return itemId + "|" + baseName;
    }

    public static MatchKey parse(String storageKey) {
        // Splitting at the first '|' lets the base name contain '|', e.g. "a|b|c" parses to item
        // "a" and name "b|c".
        int split = storageKey.indexOf('|');
        if (split < 0) {
            throw new IllegalArgumentException("Invalid match key: " + storageKey);
        }
        return new MatchKey(storageKey.substring(0, split), storageKey.substring(split + 1));
    }

    @Override
    public String toString() {
        return storageKey();
    }
}
