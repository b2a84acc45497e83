// Stand-in for the game's HUD: the open screen and the selected item's name above the hotbar.
// extractSelectedItemName is the target of the mod's GuiMixin.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;

public class Gui {
    private final Minecraft minecraft;
    private int toolHighlightTimer;
    private ItemStack lastToolHighlight = ItemStack.EMPTY;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Font getFont() {
        return minecraft.font;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
    }

    public Screen screen() {
        return screen;
    }

    /** A newly selected item shows its name for 40 ticks, fading over the last 10. */
    public void tick() {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        ItemStack selected = player.getInventory().getSelectedItem();
        if (selected.isEmpty()) {
            toolHighlightTimer = 0;
        } else if (lastToolHighlight.isEmpty() || selected.getItem() != lastToolHighlight.getItem()
                || !selected.getHoverName().equals(lastToolHighlight.getHoverName())) {
            // This is always 40 ticks here, while the game scales it by the notification display
            // time setting.
            toolHighlightTimer = 40;
        } else if (toolHighlightTimer > 0) {
            toolHighlightTimer--;
        }
        lastToolHighlight = selected;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        extractSelectedItemName(graphics);
    }

    private void extractSelectedItemName(GuiGraphicsExtractor graphics) {
        if (toolHighlightTimer <= 0 || lastToolHighlight.isEmpty()) return;
        MutableComponent name = Component.empty().append(lastToolHighlight.getHoverName());
        if (lastToolHighlight.has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        int width = getFont().width(name);
        int x = (graphics.guiWidth() - width) / 2;
        int y = graphics.guiHeight() - 59;
        if (!minecraft.gameMode.canHurtPlayer()) y += 14;
        int alpha = Math.min(255, (int) (toolHighlightTimer * 256.0F / 10.0F));
        if (alpha > 0) graphics.textWithBackdrop(getFont(), name, x, y, width, ARGB.white(alpha));
    }
}
