/*
 * Client side of presentation sharing. It finds the slot of the player's open menu that holds a
 * given stack, then sends set or clear requests for that slot when the server accepts the payload
 * type. Clearing also updates the local stack first. The ItemStack overloads find the slot by
 * reference identity and delegate to the int versions.
 */
package com.lanvidor.network;

import com.lanvidor.data.PresentationData;
import com.lanvidor.data.StackPresentation;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Client helper that sends stack presentation stamps to the server when it accepts them. */
public final class StackStampClient {
    private StackStampClient() {}

    public static boolean canShare() {
        // Any exception from canSend is reported as "cannot share" instead of being passed to the
        // caller.
        try {
            return ClientPlayNetworking.canSend(SetStackPresentationPayload.TYPE);
        } catch (Exception e) {
            return false;
        }
    }

    public static int findMenuSlot(ItemStack stack) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || stack == null || stack.isEmpty()) return -1;
        AbstractContainerMenu menu = player.containerMenu;
        for (int i = 0; i < menu.slots.size(); i++) {
            // This uses reference identity, not equality: only the exact stack object in the menu
            // matches, and the first matching index wins. An equal copy returns -1.
            if (menu.getSlot(i).getItem() == stack) return i;
        }
        return -1;
    }

    public static boolean stamp(int menuSlot, PresentationData data) {
        // Three cases are refused before anything is sent: a negative slot (including -1 from
        // findMenuSlot), null data, and data with no visual content.
        if (menuSlot < 0 || data == null || !data.hasVisualContent()) return false;
        if (!canShare()) return false;
        String raw = data.toJson().toString();
        // Over-long JSON is refused here with false. Sending it would not help, because the
        // payload constructor would blank it.
        if (raw.length() > StackPresentation.MAX_JSON_CHARS) return false;
        ClientPlayNetworking.send(new SetStackPresentationPayload(menuSlot, false, raw));
        return true;
    }

    public static boolean clear(int menuSlot) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && menuSlot >= 0 && menuSlot < player.containerMenu.slots.size()) {
            // Only an index inside the current menu's slot list is cleared locally. This local
            // clear happens whether or not the server can receive the request.
            StackPresentation.clear(player.containerMenu.getSlot(menuSlot).getItem());
        }
        // A valid slot returns true even when the server cannot be told, because the local clear
        // above already happened. A negative slot returns false.
        if (menuSlot < 0 || !canShare()) return menuSlot >= 0;
        ClientPlayNetworking.send(new SetStackPresentationPayload(menuSlot, true, ""));
        return true;
    }

    public static boolean stamp(ItemStack stack, PresentationData data) {
        return stamp(findMenuSlot(stack), data);
    }

    public static boolean clear(ItemStack stack) {
        // The given stack is cleared directly first, since findMenuSlot returns -1 for a stack
        // outside the menu. In that case clear(-1) then returns false.
        StackPresentation.clear(stack);
        return clear(findMenuSlot(stack));
    }
}
