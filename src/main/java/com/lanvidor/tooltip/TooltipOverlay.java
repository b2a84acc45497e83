/*
 * Splices custom presentation lines into each item tooltip while the config is enabled. The custom
 * first line either replaces the vanilla title or, when the resolved display name is blank, is
 * dropped so the vanilla title stays. The remaining custom lines are inserted directly after the
 * title, ahead of the other vanilla lines.
 */
package com.lanvidor.tooltip;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.PresentationData;
import com.lanvidor.render.PresentationCache;
import com.lanvidor.storage.PresentationResolver;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class TooltipOverlay {
    private TooltipOverlay() {
    }

    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> apply(stack, lines));
    }

    static void apply(ItemStack stack, List<Component> lines) {
        // An empty list has no title at index 0 to keep or replace.
        if (!RephraseConfig.get().enabled || lines.isEmpty()) {
            return;
        }

        Optional<List<Component>> overlay = PresentationCache.overlayLines(stack);
        if (overlay.isEmpty()) {
            return;
        }
        List<Component> custom = overlay.get();
        if (custom.isEmpty()) {
            return;
        }

        Optional<PresentationData> data = PresentationResolver.resolve(stack);
        // Absent presentation data counts as non-blank, so the title is replaced.
        boolean keepVanillaTitle = data.isPresent() && data.get().displayName().isBlank();
        if (keepVanillaTitle) {
            // Example: custom [T, A, B] on vanilla [V, X] gives [V, A, B, X]; T is discarded.
            for (int i = 1; i < custom.size(); i++) {
                lines.add(i, custom.get(i));
            }
            return;
        }

        // Example: custom [T, A, B] on vanilla [V, X] gives [T, A, B, X].
        lines.set(0, custom.getFirst());
        for (int i = 1; i < custom.size(); i++) {
            lines.add(i, custom.get(i));
        }
    }
}
