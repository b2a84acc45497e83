/*
 * Rebuilds a chat component tree so item links show their presentation title. rewrite walks the
 * tree depth first, copying each node with its style. A node whose hover shows an item, and whose
 * item has a title from PresentationCache, has its text replaced by that title. Siblings are
 * rewritten the same way and appended, so the result is a new tree.
 */
package com.lanvidor.chat;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.render.PresentationCache;

import java.util.Optional;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

public final class ChatNameOverlay {
    private ChatNameOverlay() {
    }

    public static Component apply(Component message) {
        // Returns the same message object untouched when the mod is disabled, so no copy is made.
        if (!RephraseConfig.get().enabled || message == null) return message;
        return rewrite(message);
    }

    private static Component rewrite(Component node) {
        Style style = node.getStyle();
        MutableComponent out;

        HoverEvent hover = style.getHoverEvent();
        // Only item hovers are considered. Entity and text hovers fall through to a plain copy.
        if (hover instanceof HoverEvent.ShowItem showItem) {
            ItemStack stack = showItem.item().create();
            // An empty stack skips the cache lookup and is treated as having no title.
            Optional<Component> title = stack.isEmpty() ? Optional.empty() : PresentationCache.title(stack);
            if (title.isPresent()) {
                out = wrapWithItemChrome(title.get(), style);
            } else {
                // plainCopy takes only this node's own content and no siblings. They are rebuilt
                // by the loop below, which avoids appending them twice.
                out = node.plainCopy().setStyle(style);
            }
        } else {
            out = node.plainCopy().setStyle(style);
        }

        for (Component sibling : node.getSiblings()) {
            out.append(rewrite(sibling));
        }
        return out;
    }

    private static MutableComponent wrapWithItemChrome(Component title, Style linkStyle) {
        ClickEvent click = linkStyle.getClickEvent();
        HoverEvent hover = linkStyle.getHoverEvent();
        String insertion = linkStyle.getInsertion();

        // Only the click, hover and insertion of the original link are kept. Its colour and
        // formatting are dropped, so the title's own styling shows.
        Style chrome = Style.EMPTY
                .withHoverEvent(hover)
                .withClickEvent(click)
                .withInsertion(insertion);

        // The title is appended as a child of an empty carrier, so it keeps its own style while
        // inheriting the link's click and hover.
        MutableComponent wrap = Component.empty().setStyle(chrome);
        wrap.append(title.copy());
        return wrap;
    }
}
