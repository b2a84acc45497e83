// Stand-in for the game's Identifier (namespace:path): written from how the mod calls it.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** "diamond_sword" reads as minecraft:diamond_sword. */
    public static Identifier parse(String id) {
        int split = id.indexOf(':');
        return split < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, split), id.substring(split + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
