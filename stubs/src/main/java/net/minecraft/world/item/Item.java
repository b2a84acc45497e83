// Stand-in for the game's item type: its prototype components, written from how the mod and the stand-ins use it.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final DataComponentMap components;
    private final boolean foil;

    public Item(String name, boolean foil) {
        // Literal name here; the game gives its items translatable names.
        this.components = new DataComponentMap(Map.of(DataComponents.ITEM_NAME, Component.literal(name)));
        this.foil = foil;
    }

    public DataComponentMap components() {
        return components;
    }

    public Component getName() {
        return components.get(DataComponents.ITEM_NAME);
    }

    /** Items such as enchanted books shine without enchantments of their own. */
    public boolean isFoil() {
        return foil;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip may look up while it is built; the stand-in needs nothing from it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
