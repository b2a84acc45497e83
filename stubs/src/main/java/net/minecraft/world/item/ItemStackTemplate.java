// Stand-in for the game's item template carried by item links: it makes fresh stacks, written from how the mod calls it.
package net.minecraft.world.item;

public final class ItemStackTemplate {
    private final ItemStack stack;

    public ItemStackTemplate(ItemStack stack) {
        this.stack = stack.copy();
    }

    public ItemStack create() {
        return stack.copy();
    }
}
