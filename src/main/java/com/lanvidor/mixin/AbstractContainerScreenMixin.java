/*
 * Intercepts key presses on every container screen before vanilla handles them. When the editor
 * keybinding matches and the hovered slot holds an item, it opens the editor screen with the
 * current screen, the stack and that slot's menu index, and consumes the key.
 */
package com.lanvidor.mixin;

import com.lanvidor.compat.McClient;
import com.lanvidor.editor.RephraseEditorScreen;
import com.lanvidor.editor.RephraseKeybinds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Opens the editor when the player presses the keybinding on a slot that holds an item.
 * Works on any container screen (inventory, chest, hopper, etc.).
 */
@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    @Shadow protected Slot hoveredSlot;

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void rephrase$openEditor(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // A keybinding that is null or does not match returns without touching cir, so vanilla's
        // keyPressed runs as usual.
        if (RephraseKeybinds.OPEN_EDITOR == null || !RephraseKeybinds.OPEN_EDITOR.matches(event)) return;
        // The cast through Object is needed because the mixin class is not a subtype of the screen
        // at compile time. At runtime it is the screen itself.
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        ItemStack stack = ItemStack.EMPTY;
        int menuSlot = -1;
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            stack = hoveredSlot.getItem();
            // The index is the slot's position in the menu. It stays -1 when nothing with an item
            // is hovered, and that case returns just below.
            menuSlot = hoveredSlot.index;
        }
        if (stack.isEmpty()) return;
        McClient.setScreen(Minecraft.getInstance(), new RephraseEditorScreen(self, stack, menuSlot));
        // Setting the return value cancels the HEAD injection, so vanilla's keyPressed body never
        // runs for this key.
        cir.setReturnValue(true);
    }
}
