// Stand-in for the game's item stack: an item, a count and a component patch over the item's prototype components,
// written from how the mod calls it. hasFoil is the target of the mod's ItemStackMixin.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public DataComponentMap getPrototype() {
        return getItem().components();
    }

    public DataComponentMap getComponents() {
        Map<DataComponentType<?>, Object> merged = new LinkedHashMap<>(getPrototype().asMap());
        merged.putAll(patch);
        return new DataComponentMap(merged);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return patch.containsKey(type) ? (T) patch.get(type) : getPrototype().get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            patch.remove(type);
        } else {
            patch.put(type, value);
        }
    }

    /**
     * Only the patch entry goes, so a prototype value shows again; the game records the removal
     * and hides the prototype value too.
     */
    public void remove(DataComponentType<?> type) {
        patch.remove(type);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /** The anvil name when there is one, otherwise the item's name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName();
    }

    /** The bracketed name that chat shows for an item link, with the item on hover. */
    public Component getDisplayName() {
        MutableComponent link = Component.literal("[" + getHoverName().getString() + "]");
        if (has(DataComponents.CUSTOM_NAME)) link.withStyle(ChatFormatting.ITALIC);
        return isEmpty() ? link : link.withStyle(Style.EMPTY.withHoverEvent(new HoverEvent.ShowItem(new ItemStackTemplate(this))));
    }

    public boolean hasFoil() {
        // Only the item's flag counts in this stub; the game also honours the glint override
        // component and enchantments.
        return getItem().isFoil();
    }

    /** Builds the tooltip and, as Fabric API does, passes it through ItemTooltipCallback last. */
    public List<Component> getTooltipLines(Item.TooltipContext context, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent title = Component.empty().append(getHoverName());
        if (has(DataComponents.CUSTOM_NAME)) title.withStyle(ChatFormatting.ITALIC);
        lines.add(title);
        // Only the name and, when advanced, the id are listed; the game's tooltip also carries
        // lore, enchantment and attribute lines.
        if (flag.isAdvanced()) {
            lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))).withStyle(ChatFormatting.DARK_GRAY));
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, lines);
        return lines;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.getComponents().equals(b.getComponents());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.getComponents().hashCode();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
