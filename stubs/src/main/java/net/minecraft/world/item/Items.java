// Stand-in for the game's item list: a few items the example host can give, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", "Air", false);
    public static final Item DIAMOND_SWORD = register("diamond_sword", "Diamond Sword", false);
    public static final Item IRON_SWORD = register("iron_sword", "Iron Sword", false);
    public static final Item BOW = register("bow", "Bow", false);
    public static final Item STICK = register("stick", "Stick", false);
    public static final Item APPLE = register("apple", "Apple", false);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", "Enchanted Book", true);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", "Diamond Helmet", false);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", "Diamond Chestplate", false);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", "Diamond Leggings", false);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", "Diamond Boots", false);

    private Items() {}

    /**
     * Names are fixed English literals here; the game's item names are translatable text.
     */
    private static Item register(String id, String name, boolean foil) {
        return BuiltInRegistries.ITEM.register(Identifier.parse(id), new Item(name, foil));
    }
}
