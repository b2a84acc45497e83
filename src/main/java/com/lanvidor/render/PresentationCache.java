package com.lanvidor.render;

import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.AmbientTag;
import com.lanvidor.data.FontPreset;
import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.TextStyle;
import com.lanvidor.storage.PresentationResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Builds the display layer as styled lines: title, subtitle, rarity, lore, ambient tags and the
 * base name. Lines are cached per resolved data and base name; config changes must be followed by
 * {@link #invalidateAll()}, as every writer of the config does.
 */
public final class PresentationCache {
    /**
     * One drawn line plus its shadow flag, which always equals the shadow flag of the style it was
     * built from.
     */
    public record PreviewLine(Component text, boolean shadow) {}

    /**
     * A hit needs the whole PresentationData record to be equal, so stacks with equal data and
     * base name share one list.
     */
    private record Key(PresentationData data, String baseName, boolean showBaseName) {}

    /**
     * Config flags read while building are not part of the key, so lists built under old flags are
     * served until the map is cleared.
     */
    private static final Map<Key, List<PreviewLine>> LINES = new ConcurrentHashMap<>();

    private PresentationCache() {}

    public static void invalidateAll() {
        LINES.clear();
    }

    public static Optional<List<Component>> overlayLines(ItemStack stack) {
        // The base-name flag comes from live config rather than the stack, and the shadow flags
        // are dropped from the result.
        return PresentationResolver.resolve(stack).map(data ->
                previewLines(data, ItemIdentity.baseName(stack), RephraseConfig.get().showBaseName).stream()
                        .map(PreviewLine::text)
                        .toList());
    }

    public static Optional<Component> title(ItemStack stack) {
        // Unlike previewLines, this hands the stack itself to the title effects and never uses the
        // cache.
        return PresentationResolver.resolve(stack).map(data -> titleOf(data, stack));
    }

    /**
     * An animated title changes every frame, so its lines are built afresh instead of cached.
     */
    public static List<PreviewLine> previewLines(PresentationData data, String baseName, boolean showBaseName) {
        if (animates(data)) return buildLines(data, baseName, showBaseName);
        // The builder reads the key's own fields, so a stored list always matches the key it sits
        // under.
        return LINES.computeIfAbsent(new Key(data, baseName, showBaseName),
                key -> buildLines(key.data(), key.baseName(), key.showBaseName()));
    }

    private static List<PreviewLine> buildLines(PresentationData data, String baseName, boolean showBaseName) {
        RephraseConfig cfg = RephraseConfig.get();
        List<PreviewLine> lines = new ArrayList<>();
        // A blank display name shows the base name as the title.
        PresentationData titled = data.displayName().isBlank() ? data.toBuilder().displayName(baseName).build() : data;
        // The title's shadow follows the name style even when the base name stands in as the
        // title.
        lines.add(new PreviewLine(titleOf(titled, null), data.nameStyle().shadow()));
        if (cfg.showSubtitle && !data.subtitle().isBlank()) lines.add(line(data.subtitle(), data.subtitleStyle()));
        if (cfg.showRarity && !data.rarity().isBlank()) lines.add(line(data.rarity(), data.rarityStyle()));
        if (cfg.showLore) {
            for (String lore : data.lore()) lines.add(line(lore, data.loreStyle()));
        }
        // Tags have no config switch, but their colour passes through line(), so with coloured
        // names off they show uncoloured.
        for (AmbientTag tag : data.ambientTags()) lines.add(line(tag.display(), TextStyle.DEFAULT.withColor(tag.color())));
        if (showBaseName) lines.add(line(baseName, TextStyle.DEFAULT));
        // One cached list is handed to every caller, so it is made unmodifiable before it is
        // stored.
        return List.copyOf(lines);
    }

    /**
     * With coloured names off, the title drops its name colour and gradient.
     */
    private static Component titleOf(PresentationData data, ItemStack stack) {
        RephraseConfig cfg = RephraseConfig.get();
        PresentationData source = cfg.coloredNames ? data
                : data.toBuilder().color("").gradient("").nameStyle(data.nameStyle().withColor("")).build();
        // stack is null when the title is built for the cached lines.
        return TextEffects.styledTitle(source, baseStyle(data.nameStyle()), animates(data), stack);
    }

    private static boolean animates(PresentationData data) {
        return RephraseConfig.get().animations && TextEffects.hasAnimation(data);
    }

    private static PreviewLine line(String text, TextStyle textStyle) {
        Style style = baseStyle(textStyle);
        Optional<Integer> rgb = textStyle.parseColorRgb();
        // A colour that does not parse leaves the text in the default colour instead of failing.
        if (RephraseConfig.get().coloredNames && rgb.isPresent()) style = style.withColor(TextColor.fromRgb(rgb.get()));
        return new PreviewLine(Component.literal(text).setStyle(style), textStyle.shadow());
    }

    private static Style baseStyle(TextStyle textStyle) {
        Style style = Style.EMPTY.withBold(textStyle.bold()).withItalic(textStyle.italic())
                .withObfuscated(textStyle.obfuscated());
        if (!textStyle.shadow()) style = style.withoutShadow();
        // A font applies only with custom fonts on and a non-blank preset name, which FontPreset
        // turns into an id before parsing.
        if (RephraseConfig.get().customFonts && !textStyle.font().isBlank()) {
            style = style.withFont(Identifier.parse(FontPreset.fontId(textStyle.font())));
        }
        return style;
    }
}
