package com.lanvidor.render;

import com.lanvidor.data.GlintPresence;
import com.lanvidor.data.PresentationData;
import com.lanvidor.storage.PresentationResolver;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.world.item.ItemStack;

/**
 * Glint for displayed items: forces foil where the glint mode says so, and queues each foil
 * layer's tint in the order the layers get their foil.
 */
public final class GlintFx {
    /** One frame's worth of foil layers; older tints are dropped first. */
    private static final int MAX_QUEUED_TINTS = 256;
    /**
     * Guarded by synchronizing on the deque itself; an empty entry marks a foil layer with no
     * tint.
     */
    private static final Deque<OptionalInt> TINTS = new ArrayDeque<>();
    /**
     * Never null: considerStack maps null to EMPTY.
     */
    private static ItemStack considered = ItemStack.EMPTY;

    private GlintFx() {}

    public static void considerStack(ItemStack stack) {
        considered = stack == null ? ItemStack.EMPTY : stack;
    }

    /** The resolver gives nothing while the mod is disabled, so no foil is forced then. */
    public static boolean shouldForceFoil(ItemStack stack) {
        return PresentationResolver.resolve(stack).map(data -> GlintPresence.forcesFoil(data.glintMode())).orElse(false);
    }

    /**
     * The tint is the last considered stack's glint colour while its glint mode is active, and no
     * tint otherwise.
     */
    public static void enqueueFoilTint() {
        Optional<Integer> rgb = PresentationResolver.resolve(considered)
                .filter(data -> GlintPresence.isActive(data.glintMode()))
                .map(PresentationData::glintColor)
                .flatMap(GlintPresence::parseColorRgb);
        synchronized (TINTS) {
            // At the cap the oldest entry goes first, so the queue never holds more than 256.
            if (TINTS.size() >= MAX_QUEUED_TINTS) TINTS.pollFirst();
            // Layers without a tint still get an entry, so the following entries stay paired with
            // their layers in order.
            TINTS.addLast(rgb.map(OptionalInt::of).orElse(OptionalInt.empty()));
        }
    }
}
