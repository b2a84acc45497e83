/*
 * Replaces the HUD's selected-item name with a cached styled title when the mod is enabled, the
 * highlight timer is running and the held stack is not empty. The injected method reads the
 * shadowed Gui fields and looks up a title through PresentationCache. If no title exists it
 * returns without cancelling, so the vanilla method draws the name. Otherwise it may paint two
 * translucent rectangles in the item's glow colour behind the text, draws the title, then cancels
 * the vanilla method.
 */
package com.lanvidor.mixin;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.PresentationData;
import com.lanvidor.render.PresentationCache;
import com.lanvidor.render.TextEffects;
import com.lanvidor.storage.PresentationResolver;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Swaps in a styled Rephrase name, optionally with a colour glow. */
@Mixin(Gui.class)
public abstract class GuiMixin {

    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    private int toolHighlightTimer;

    @Shadow
    private ItemStack lastToolHighlight;

    @Shadow
    public abstract Font getFont();

    @Inject(method = "extractSelectedItemName", at = @At("HEAD"), cancellable = true)
    private void rephrase$overlaySelectedItemName(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (!RephraseConfig.get().enabled || toolHighlightTimer <= 0 || lastToolHighlight.isEmpty()) {
            return;
        }

        Optional<Component> title = PresentationCache.title(lastToolHighlight);
        if (title.isEmpty()) {
            return;
        }

        MutableComponent titleText = Component.empty().append(title.get());
        // Stacks that carry a custom name get italic text.
        if (lastToolHighlight.has(DataComponents.CUSTOM_NAME)) {
            titleText.withStyle(ChatFormatting.ITALIC);
        }

        int strWidth = getFont().width(titleText);
        int x = (graphics.guiWidth() - strWidth) / 2;
        int y = graphics.guiHeight() - 59;

        // Puts the text 14 pixels lower when the game mode says the player can't be hurt.
        if (!minecraft.gameMode.canHurtPlayer()) {
            y += 14;
        }

        // The fade follows the timer. A timer of 10 gives 256, which is clamped to 255, and a
        // timer of 5 gives 128.
        int alpha = (int) (toolHighlightTimer * 256.0F / 10.0F);
        if (alpha > 255) {
            alpha = 255;
        }

        if (alpha > 0) {
            Optional<PresentationData> data = PresentationResolver.resolve(lastToolHighlight);
            if (data.isPresent() && TextEffects.hasGlow(data.get())) {
                int glowRgb = TextEffects.glowColor(data.get(), 0xD4A84B);
                // Scales the item's glow alpha by the fade and caps it at the text alpha. For
                // example, a glow alpha of 200 with a fade of 128 gives 100.
                int glowA = Math.min(alpha, TextEffects.glowAlpha(data.get()) * alpha / 255);

                // Render behind
                int glow = (glowA << 24) | (glowRgb & 0x00FFFFFF);

                // The outer halo reaches 4 pixels past the text. The next fill is 2 pixels past it
                // and 40 alpha stronger, capped at 255, so the glow is densest near the text.
                graphics.fill(x - 4, y - 3, x + strWidth + 4, y + 12, glow);
                graphics.fill(
                        x - 2,
                        y - 1,
                        x + strWidth + 2,
                        y + 10,
                        (Math.min(255, glowA + 40) << 24) | (glowRgb & 0x00FFFFFF)
                );
            }

            graphics.textWithBackdrop(getFont(), titleText, x, y, strWidth, ARGB.white(alpha));
        }

        // Reached even when alpha is 0, so the vanilla name stays hidden while the fade ends.
        ci.cancel();
    }
}
