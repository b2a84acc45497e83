/*
 * Server-side handler that lets a client write or clear the presentation JSON stored on one stack
 * in that player's open container menu. One serverbound payload type is registered, and its
 * receiver hands each payload to handle on the server thread. handle drops the request at the
 * first check that fails: a player who is gone, a slot index out of range, a slot that refuses
 * modification, an empty stack, or a JSON string that is blank or too long. A request that passes
 * every check changes the stack, and the menu is then re-broadcast.
 */
package com.lanvidor;

import com.lanvidor.data.StackPresentation;
import com.lanvidor.network.SetStackPresentationPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Rephrase implements ModInitializer {
    public static final String MOD_ID = "rephrase";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.serverboundPlay().register(
                SetStackPresentationPayload.TYPE, SetStackPresentationPayload.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SetStackPresentationPayload.TYPE, (payload, context) -> {
            // The receiver does no work itself; handle is queued onto the server thread, so menu
            // and stack changes do not run on the networking thread.
            context.server().execute(() -> handle(context.player(), payload));
        });

        LOGGER.info("Rephrase server ready — shared This Item stamps enabled");
    }

    private static void handle(ServerPlayer player, SetStackPresentationPayload payload) {
        if (player == null || player.hasDisconnected()) return;

        AbstractContainerMenu menu = player.containerMenu;
        int slotIndex = payload.menuSlot();
        // The index comes from the client and is checked against the live menu. With 46 slots,
        // indices 0 through 45 pass and 46 or any negative value is dropped.
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) return;

        Slot slot = menu.getSlot(slotIndex);
        if (!slot.allowModification(player)) return;

        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;

        if (payload.clear()) {
            StackPresentation.clear(stack);
        } else {
            String json = payload.json();
            // Only the write path is size-limited. A clear request carries no JSON, so it skips
            // this check.
            if (json == null || json.isBlank() || json.length() > StackPresentation.MAX_JSON_CHARS) return;
            StackPresentation.writeJson(stack, json);
        }
        // Pushes the changed slot contents back out, so the change reaches clients without waiting
        // for another inventory change.
        menu.broadcastChanges();
    }
}
