/*
 * Helpers shared by the client commands for editing the held item's presentation. mutateHeld shows
 * the usual flow: requireHeld finds the main-hand stack, load gets its resolved data, the mutator
 * returns new data, and save stores it. save and clear take a BindMode. ITEM ties data to this
 * stack through its instance key and also writes it onto the stack. MATCH stores it under the
 * stack's match key after removing every per-item key and the stack's own data.
 */
package com.lanvidor.command;

import com.lanvidor.api.RephraseAPI;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.StackFingerprint;
import com.lanvidor.data.StackPresentation;
import com.lanvidor.network.StackStampClient;

import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class CommandContextHelper {
    public enum BindMode {
        ITEM,
        MATCH
    }

    private CommandContextHelper() {
    }

    /**
     * Errors are reported here and ItemStack.EMPTY is returned instead of null, so callers only
     * need an isEmpty test.
     */
    public static ItemStack requireHeld(FabricClientCommandSource source) {
        LocalPlayer player = source.getPlayer();
        if (player == null) {
            source.sendError(Component.translatable("command.rephrase.error.no_player"));
            return ItemStack.EMPTY;
        }
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendError(Component.translatable("command.rephrase.error.empty_hand"));
            return ItemStack.EMPTY;
        }
        return stack;
    }

    public static PresentationData load(ItemStack stack) {
        // Falls back to empty data, so mutators always receive a non-null value.
        return RephraseAPI.getResolved(stack).orElse(PresentationData.empty());
    }

    public static boolean save(FabricClientCommandSource source, ItemStack stack, PresentationData data, BindMode mode) {
        if (stack.isEmpty()) return false;
        if (mode == BindMode.ITEM) {
            // Entries under the content hash and the legacy layout hash are removed first. After
            // an ITEM save, the per-item entry is then stored only under the instance key.
            RephraseAPI.clearFingerprint(StackFingerprint.hash(stack));
            RephraseAPI.clearFingerprint(StackFingerprint.legacyLayoutHash(stack));
            // bindInstance gives the stack an instance key if it has none, unlike instanceKey
            // below, which only reads one.
            String key = StackFingerprint.bindInstance(stack);
            RephraseAPI.setForFingerprint(key, data);
            // Besides the profile entry, the same data is serialized onto the stack itself and
            // handed to StackStampClient.stamp.
            StackPresentation.writeJson(stack, data.toJson().toString());
            StackStampClient.stamp(stack, data);
            source.sendFeedback(Component.translatable("command.rephrase.saved.item"));
        } else {
            RephraseAPI.clearFingerprint(StackFingerprint.hash(stack));
            RephraseAPI.clearFingerprint(StackFingerprint.legacyLayoutHash(stack));
            // Clears the instance-key entry only when the stack already has a key. No key is
            // created here.
            StackFingerprint.instanceKey(stack).ifPresent(RephraseAPI::clearFingerprint);
            // The stack's own JSON and stamp are removed too, so after a MATCH save the stack
            // carries no per-item data alongside the new match entry.
            StackPresentation.clear(stack);
            StackStampClient.clear(stack);
            RephraseAPI.setForMatch(RephraseAPI.matchKey(stack), data);
            source.sendFeedback(Component.translatable("command.rephrase.saved.match"));
        }
        return true;
    }

    public static boolean clear(FabricClientCommandSource source, ItemStack stack, BindMode mode) {
        if (stack.isEmpty()) return false;
        if (mode == BindMode.ITEM) {
            RephraseAPI.clearFingerprint(StackFingerprint.hash(stack));
            RephraseAPI.clearFingerprint(StackFingerprint.legacyLayoutHash(stack));
            StackFingerprint.instanceKey(stack).ifPresent(RephraseAPI::clearFingerprint);
            StackPresentation.clear(stack);
            StackStampClient.clear(stack);
            source.sendFeedback(Component.translatable("command.rephrase.cleared.item"));
        } else {
            // Removes only the match entry. Per-item entries and the stack's own data are left as
            // they are.
            RephraseAPI.clearMatch(RephraseAPI.matchKey(stack));
            source.sendFeedback(Component.translatable("command.rephrase.cleared.match"));
        }
        return true;
    }

    public static int mutateHeld(FabricClientCommandSource source, Function<PresentationData, PresentationData> mutator) {
        ItemStack stack = requireHeld(source);
        if (stack.isEmpty()) return 0;

        PresentationData next = mutator.apply(load(stack));
        // A null result from the mutator aborts with 0 and saves nothing.
        if (next == null) return 0;

        // Always saves in ITEM mode. The 1 or 0 is returned as the command result.
        return save(source, stack, next, BindMode.ITEM) ? 1 : 0;
    }

    public static void ok(FabricClientCommandSource source, String key, Object... args) {
        source.sendFeedback(Component.translatable(key, args));
    }

    public static void err(FabricClientCommandSource source, String key, Object... args) {
        source.sendError(Component.translatable(key, args));
    }
}
