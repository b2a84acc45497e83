// Stand-in for the game's item component registry: the component types the mod and the stand-ins use.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", false);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", false);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", false);
    public static final DataComponentType<Integer> DAMAGE = register("damage", false);
    public static final DataComponentType<Integer> REPAIR_COST = register("repair_cost", false);

    private DataComponents() {}

    /**
     * Unlike the game, types here get no save or network codec.
     */
    private static <T> DataComponentType<T> register(String id, boolean transientType) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.parse(id), new DataComponentType<>(transientType));
    }
}
