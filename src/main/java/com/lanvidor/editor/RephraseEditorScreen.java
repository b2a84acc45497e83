/*
 * Edits how one item stack is presented. The Item and Match tabs hold the draft text, per-slot
 * styles, effects, ambient tags, particle settings and sound settings in plain fields. Every
 * render frame recomputes the layout, throws away all click rectangles and rebuilds them while
 * painting. The click, key and scroll handlers therefore act only on what the last frame painted.
 * readDraft turns the fields into a PresentationData; saveCurrent stores it for the stack or its
 * match key, and closing without saving parks it in EditorDraftStore. The Matches tab lists stored
 * match rules and exports or imports them as share codes.
 */
package com.lanvidor.editor;

import com.lanvidor.api.RephraseAPI;
import com.lanvidor.compat.McClient;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.AmbientTag;
import com.lanvidor.data.FontPreset;
import com.lanvidor.data.GlintPresence;
import com.lanvidor.data.ItemIdentity;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.ParticlePresence;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.SoundPresence;
import com.lanvidor.data.StackFingerprint;
import com.lanvidor.data.StackPresentation;
import com.lanvidor.data.TextStyle;
import com.lanvidor.network.StackStampClient;
import com.lanvidor.pack.MatchShareCodec;
import com.lanvidor.render.PresentationCache;
import com.lanvidor.render.TextEffects;
import com.lanvidor.storage.PresentationResolver;
import com.lanvidor.storage.ProfileRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * One-stop item workspace: rich editing for selected items, plus match-rule browse/edit/export/import.
 */
public final class RephraseEditorScreen extends Screen {

    /**
     * Header tabs, painted left to right in declaration order; label is the tab caption. THIS_ITEM
     * edits this one stack, ALL_MATCHING edits the rule stored under the stack's match key, and
     * MATCHES browses every stored rule without an editor.
     */
    public enum EditorMode {
        THIS_ITEM("Item"),
        ALL_MATCHING("Match"),
        MATCHES("Matches");

        final String label;

        EditorMode(String label) {
            this.label = label;
        }
    }

    /** Color-editable slots: the four text slots plus the glint color. */
    private enum ColorTarget {
        NAME("Name", "#D4A84B"),
        SUBTITLE("Subtitle", "#9CA3AF"),
        RARITY("Rarity", "#FFB020"),
        LORE("Lore", "#C084FC"),
        GLINT("Glint", "#C084FC");

        /**
         * defaultHex is the swatch color a slot starts with, and applyFields also uses it when a
         * loaded style has a blank color, so every swatch always holds a six-digit hex string.
         */
        final String label;
        final String defaultHex;

        ColorTarget(String label, String defaultHex) {
            this.label = label;
            this.defaultHex = defaultHex;
        }

        boolean isTextSlot() {
            return this == NAME || this == SUBTITLE || this == RARITY || this == LORE;
        }
    }

    /**
     * Every text input that can take keyboard focus. model() maps each value to its backing field
     * model, and fieldRects is keyed by it so a click can find the field under the mouse.
     */
    private enum FocusField {
        NAME, SUBTITLE, RARITY, LORE, HEX, TAG_DRAFT, SHARE_PASTE
    }

    /**
     * Each value names one cycle row in the Effects card; effectRects maps it to its painted row,
     * and cycleEffect, effectRowTitle and effectLabel switch on it.
     */
    private enum EffectKind {
        GRADIENT, ANIMATION, BORDER, GLOW, GLINT
    }

    /**
     * The four Particles rows, dispatched to cyclePresence through presenceRects.
     */
    private enum PresenceKind {
        MODE, TYPE, DENSITY, HAND
    }

    /**
     * The four Sound rows, dispatched to cycleSound through soundRects.
     */
    private enum SoundKind {
        MODE, TYPE, VOLUME, PITCH
    }

    /**
     * Cycle order for a tag's glyph button: a click steps to the next entry and wraps after the
     * last. A glyph not in the list counts as index 0, so it moves to the second entry. For
     * example, "●" goes to "▲", "▲" wraps to "✦", and an unknown glyph becomes "◆".
     */
    private static final String[] TAG_GLYPHS = {"✦", "◆", "❖", "✧", "●", "▲"};
    /**
     * Cycle order for a tag's color chip, matched ignoring case. As with the glyphs, a color not
     * found counts as index 0, so the next click gives the second color; a new tag always starts
     * with the first color.
     */
    private static final String[] TAG_COLORS = {
        "#D6AD35", "#A78BFA", "#38BDF8", "#F87171", "#4ADE80", "#A1A7B0", "#FB7185"
    };

    /**
     * Screen-space hit box. The containment test is half-open, so a point on x + w or y + h is
     * outside. Two boxes that share an edge therefore never both claim one click; Rect(10, 0, 5,
     * 5) takes x from 10 up to, but not including, 15.
     */
    private record Rect(int x, int y, int w, int h) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * The hex string is compared against the hex field to outline the chosen preset, and the rgb
     * int is used for painting without parsing.
     */
    private record ColorPreset(String name, String hex, int rgb) {
    }

    /**
     * Painted as a wrapping grid in the color inspector, in this order; presetRects holds one box
     * per entry by index, and a click applies the hex to the active slot.
     */
    private static final List<ColorPreset> COLOR_PRESETS = List.of(
            new ColorPreset("Gold", "#D4A84B", 0xD4A84B),
            new ColorPreset("Legendary", "#FFB020", 0xFFB020),
            new ColorPreset("Epic", "#A78BFA", 0xA78BFA),
            new ColorPreset("Rare", "#38BDF8", 0x38BDF8),
            new ColorPreset("Uncommon", "#4ADE80", 0x4ADE80),
            new ColorPreset("Common", "#E5E7EB", 0xE5E7EB),
            new ColorPreset("Mythic", "#F87171", 0xF87171),
            new ColorPreset("Arcane", "#22D3EE", 0x22D3EE),
            new ColorPreset("Royal", "#60A5FA", 0x60A5FA),
            new ColorPreset("Shadow", "#94A3B8", 0x94A3B8),
            new ColorPreset("Rose", "#FB7185", 0xFB7185),
            new ColorPreset("Ember", "#FB923C", 0xFB923C));

    /**
     * Screen shown again when this one closes, by Done or by close.
     */
    private final Screen parent;
    private final ItemStack stack;
    /**
     * Inventory menu slot of the stack, or -1 when the opener gave none; saving and clearing then
     * ask StackStampClient.findMenuSlot for it.
     */
    private final int menuSlot;
    /**
     * matchKey, baseName and itemId are derived once from the stack here and never refreshed while
     * the screen is open.
     */
    private final MatchKey matchKey;
    private final String baseName;
    private final String itemId;

    /**
     * Mutable style of one color slot while editing. read() snapshots it into an immutable
     * TextStyle for the draft, and apply() loads it from a stored TextStyle.
     */
    private static final class StyleState {
        boolean bold;
        boolean italic;
        boolean shadow;
        boolean obfuscated;
        String color;
        String font = "";

        StyleState(String color) {
            this.color = color;
        }

        TextStyle read() {
            return new TextStyle(bold, italic, shadow, obfuscated, color, font);
        }

        /**
         * A blank stored color is replaced by the fallback, so the swatch and parseHexRgb always
         * see a real hex value; the font key is copied unchanged, blank included.
         */
        void apply(TextStyle style, String fallback) {
            bold = style.bold();
            italic = style.italic();
            shadow = style.shadow();
            obfuscated = style.obfuscated();
            color = style.color().isBlank() ? fallback : style.color();
            font = style.font();
        }
    }

    // mode + editor fields
    private EditorMode mode = EditorMode.THIS_ITEM;
    /**
     * Length caps handed to the field models: 256 characters for each single-line text, 2048 for
     * the whole lore block, and 7 for hex, which fits "#RRGGBB".
     */
    private final TextFieldModel displayName = new TextFieldModel(256, false);
    private final TextFieldModel subtitle = new TextFieldModel(256, false);
    private final TextFieldModel rarity = new TextFieldModel(256, false);
    private final MultilineFieldModel lore = new MultilineFieldModel(2048);
    private final TextFieldModel hex = new TextFieldModel(7, false);

    /**
     * Holds one StyleState per ColorTarget. The constructor fills every entry, so styles.get never
     * returns null anywhere in this class.
     */
    private final EnumMap<ColorTarget, StyleState> styles = new EnumMap<>(ColorTarget.class);
    private final EditorColorPicker colorPicker = new EditorColorPicker();
    /**
     * Null means no text input has focus; keyPressed and charTyped only edit text while this is
     * set.
     */
    private FocusField focused;
    private ColorTarget activeColorTarget = ColorTarget.NAME;
    /**
     * While true, the right column shows the mixer instead of the hint. Picker presses, drags,
     * preset clicks and inspector scrolling are also handled only while it is true.
     */
    private boolean colorPickerOpen;

    /**
     * Effect values hold "none" (or "off" for glint) as in-editor sentinels; readDraft converts
     * "none" to an empty string for gradient, animation, border and glow, and passes glint mode
     * through as is.
     */
    private String effectGradient = "";
    private String effectAnimation = "none";
    private String effectBorder = "none";
    private String effectGlow = "none";
    private String effectGlintMode = "off";

    /**
     * Particle and sound settings are option keys stepped by ParticlePresence and SoundPresence
     * and copied into the draft verbatim.
     */
    private String particleMode = "off";
    private String particleType = "end_rod";
    private String particleDensity = "medium";
    private String particleHand = "auto";

    private String soundMode = "off";
    private String soundType = "amethyst";
    private String soundVolume = "medium";
    private String soundPitch = "medium";

    private final List<AmbientTag> ambientTags = new ArrayList<>();
    private final TextFieldModel tagDraft = new TextFieldModel(24, false);
    /**
     * Index into ambientTags, or -1. While it is set, the tag draft field renames that tag instead
     * of composing a new one. Every path that removes tags or leaves the field resets it to -1.
     */
    private int selectedTag = -1;

    /**
     * Shown in the header when it fits between the tabs and the close button, and in the footer
     * when more than 24 px are free.
     */
    private String statusMessage = "";
    /**
     * Pixels the left column is shifted up. mouseScrolled keeps it within 0 and the content height
     * minus the visible height, using the content height measured during the last paint.
     */
    private float leftScroll;
    private float colorScroll;
    private int leftContentHeight;
    private int colorContentHeight;

    /**
     * Layout metrics, recomputed by layout() at the start of every frame and on resize, so they
     * always match the current screen size and tab.
     */
    private int margin;
    private int contentTop;
    private int contentBottom;
    private int buttonsY;
    private int leftX;
    private int leftW;
    private int rightX;
    private int rightW;
    private int previewTop;
    private int previewBottom;
    private int colorTop;

    // hit rects (rebuilt each frame)
    private final EnumMap<FocusField, Rect> fieldRects = new EnumMap<>(FocusField.class);
    /**
     * Each map and list below is cleared by clearHitRects and refilled by the paint methods. A
     * control that was culled or not drawn this frame therefore has no entry and takes no click.
     */
    private final EnumMap<ColorTarget, Rect> swatchRects = new EnumMap<>(ColorTarget.class);
    private final EnumMap<ColorTarget, Rect[]> styleRects = new EnumMap<>(ColorTarget.class);
    private final EnumMap<ColorTarget, Rect> fontRects = new EnumMap<>(ColorTarget.class);
    private final EnumMap<EffectKind, Rect> effectRects = new EnumMap<>(EffectKind.class);
    private final EnumMap<PresenceKind, Rect> presenceRects = new EnumMap<>(PresenceKind.class);
    private final EnumMap<SoundKind, Rect> soundRects = new EnumMap<>(SoundKind.class);
    private final EnumMap<EditorMode, Rect> tabRects = new EnumMap<>(EditorMode.class);
    /**
     * Parallel lists in painted row order: index i of matchRowRects, matchDeleteRects and
     * matchListKeys all describe the same stored rule, which is how clickMatches turns a row index
     * back into its storage key.
     */
    private final List<Rect> matchRowRects = new ArrayList<>();
    private final List<Rect> matchDeleteRects = new ArrayList<>();
    private final List<String> matchListKeys = new ArrayList<>();
    private final List<Rect> presetRects = new ArrayList<>();
    private final List<Rect> tagRowRects = new ArrayList<>();
    private final List<Rect> tagRemoveRects = new ArrayList<>();
    private final List<Rect> tagGlyphRects = new ArrayList<>();
    private final List<Rect> tagColorRects = new ArrayList<>();
    /**
     * The close and footer button boxes are set in layout(). The others are set while painting;
     * colorCloseRect and pickerRect keep their last value, and the handlers consult them only
     * while the picker is open.
     */
    private Rect closeRect;
    private Rect baseRect;
    private Rect clearRect;
    private Rect doneRect;
    private Rect saveRect;
    private Rect colorCloseRect;
    private Rect pickerRect;
    private Rect exportBtnRect;
    private Rect importBtnRect;
    private Rect importApplyRect;
    private Rect sharePasteRect;
    private Rect addTagRect;
    private Rect tagDraftRect;
    /**
     * Storage key of the rule chosen in the Matches tab, or null; deleting that rule resets it,
     * and a successful import points it at the imported rule.
     */
    private String selectedMatchKey;
    private boolean importPanelOpen;
    /**
     * Share codes can be long, so the paste field allows up to 8192 characters.
     */
    private final TextFieldModel sharePaste = new TextFieldModel(8192, false);

    private boolean isBrowseMode() {
        return mode == EditorMode.MATCHES;
    }

    public RephraseEditorScreen(Screen parent, ItemStack stack) {
        this(parent, stack, -1);
    }

    /**
     * menuSlot may be -1 when unknown. Identity values come from the stack once, and each color
     * slot starts at its default hex; field text is loaded later by init.
     */
    public RephraseEditorScreen(Screen parent, ItemStack stack, int menuSlot) {
        super(Component.literal("Rephrase"));
        this.parent = parent;
        this.stack = stack;
        this.menuSlot = menuSlot;
        this.matchKey = ItemIdentity.matchKey(stack);
        this.baseName = ItemIdentity.baseName(stack);
        this.itemId = ItemIdentity.itemId(stack);
        for (ColorTarget target : ColorTarget.values()) {
            styles.put(target, new StyleState(target.defaultHex));
        }
    }

    /**
     * Runs on first open and again on every tab switch. It lays out, then reloads every field for
     * the current mode from the draft store or saved data, replacing whatever the fields held.
     */
    @Override
    protected void init() {
        this.clearWidgets();
        layout();
        loadFieldsFromStorage();
    }

    /**
     * A resize only recomputes geometry, so edits in progress are kept.
     */
    @Override
    protected void repositionElements() {
        layout();
    }

    /**
     * Worked example: width 400 gives margin 8 and usable 384. The right column is then max(130,
     * 130) = 130 (384 × 34 / 100 rounds down to 130), leaving a left column of 248. At width 260
     * the left column would be 112, which is under 120, so the split is redone as 120 left and 122
     * right.
     */
    private void layout() {
        margin = Math.max(6, Math.min(10, width / 50));
        buttonsY = height - EditorTheme.FOOTER_H;
        contentTop = 42;
        contentBottom = buttonsY - 4;
        int usable = width - margin * 2;
        // The Matches tab has no right column: the left column takes the full width, and the right
        // column sits at the screen edge with zero width.
        if (isBrowseMode()) {
            leftX = margin;
            leftW = usable;
            rightX = width;
            rightW = 0;
            colorTop = previewTop = previewBottom = contentBottom;
        } else {
            rightW = Math.min(200, Math.max(130, usable * 34 / 100));
            leftW = usable - rightW - 6;
            if (leftW < 120) {
                leftW = Math.max(100, usable / 2 - 4);
                rightW = usable - leftW - 6;
            }
            leftX = margin;
            rightX = leftX + leftW + 6;
            previewTop = contentTop;
            // The preview takes a fifth of the content height, kept within 48 to 72 px; a 300 px
            // content area gives a 60 px preview, and the color inspector starts 6 px below it.
            previewBottom = contentTop + Math.min(72, Math.max(48, (contentBottom - contentTop) / 5));
            colorTop = previewBottom + 6;
        }

        closeRect = new Rect(width - margin - 18, 10, 18, 18);
        int tabCount = EditorMode.values().length;
        int tabH = 20;
        int tabGap = 1;
        // Tab width is half the screen width split across the tabs, kept within 48 to 58 px. At
        // width 400: 400 / 2 / 3 = 66, capped to 58; three tabs plus two 1 px gaps make 176 px,
        // which is centered at x = 112.
        int tabW = Math.min(58, Math.max(48, width / 2 / tabCount));
        int tabsTotal = tabCount * tabW + (tabCount - 1) * tabGap;
        int tabX = (width - tabsTotal) / 2;
        int tabY = (EditorTheme.HEADER_H - tabH) / 2;
        int i = 0;
        for (EditorMode tab : EditorMode.values()) {
            tabRects.put(tab, new Rect(tabX + i * (tabW + tabGap), tabY, tabW, tabH));
            i++;
        }

        int fy = buttonsY + 5;
        baseRect = new Rect(margin, fy, 64, 20);
        clearRect = new Rect(margin + 70, fy, 48, 20);
        // Save is pinned to the right margin, and Done sits 56 px to its left: its 50 px width
        // plus a 6 px gap.
        saveRect = new Rect(width - margin - 64, fy, 64, 20);
        doneRect = new Rect(saveRect.x - 56, fy, 50, 20);
        // Browse mode has no Save, so a wider Done takes the right-hand slot.
        if (isBrowseMode()) {
            doneRect = new Rect(width - margin - 72, fy, 72, 20);
        }
    }

    /**
     * Layout and hit boxes are rebuilt before any painting. Every box used by the next click
     * therefore comes from this frame's geometry and scroll position, and boxes that belong to the
     * other tab are gone.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        layout();
        clearHitRects();
        g.fill(0, 0, width, height, EditorTheme.BG);
        paintHeader(g, mouseX, mouseY);
        if (mode == EditorMode.MATCHES) {
            paintMatches(g, mouseX, mouseY);
        } else {
            paintEditor(g, mouseX, mouseY);
        }
        paintFooter(g, mouseX, mouseY);
    }

    /**
     * Resets every per-frame hit box. Cards that the paint methods skip leave no entries, and
     * panels that are not drawn leave their single boxes null, which the click handlers check for.
     */
    private void clearHitRects() {
        fieldRects.clear();
        swatchRects.clear();
        styleRects.clear();
        fontRects.clear();
        effectRects.clear();
        presenceRects.clear();
        soundRects.clear();
        matchRowRects.clear();
        matchDeleteRects.clear();
        matchListKeys.clear();
        presetRects.clear();
        tagRowRects.clear();
        tagRemoveRects.clear();
        tagGlyphRects.clear();
        tagColorRects.clear();
        sharePasteRect = importApplyRect = importBtnRect = exportBtnRect = tagDraftRect = addTagRect = null;
    }

    /**
     * The item id under the brand is cut to the space left of the first tab, but never below 48
     * px.
     */
    private void paintHeader(GuiGraphicsExtractor g, int mx, int my) {
        EditorTheme.bevel(g, 0, 0, width, EditorTheme.HEADER_H, EditorTheme.SURFACE_2, true);
        Rect firstTab = tabRects.get(EditorMode.THIS_ITEM);
        int brandMax = Math.max(48, firstTab.x - margin - 10);
        g.text(font, "Rephrase", margin, 8, EditorTheme.ACCENT, false);
        g.text(font, font.plainSubstrByWidth(itemId, brandMax), margin, 20, EditorTheme.TEXT_DIM, false);

        Rect lastTab = tabRects.get(EditorMode.MATCHES);
        EditorTheme.inset(g, firstTab.x - 3, firstTab.y - 2, lastTab.x + lastTab.w + 3, lastTab.y + lastTab.h + 2);
        for (EditorMode tab : EditorMode.values()) {
            Rect r = tabRects.get(tab);
            boolean hot = r.contains(mx, my);
            boolean selected = tab == mode;
            if (selected) {
                EditorTheme.button(g, r.x, r.y, r.x + r.w, r.y + r.h, false);
            } else if (hot) {
                g.fill(r.x + 1, r.y + 1, r.x + r.w - 1, r.y + r.h - 1, 0x33FFFFFF);
            }
            int color = selected ? EditorTheme.ACCENT : hot ? EditorTheme.TEXT : EditorTheme.TEXT_MUTED;
            centerText(g, tab.label, r, color);
        }

        // The header status is skipped rather than overlapping the tabs when it is too wide; the
        // footer copy is shown separately.
        if (!statusMessage.isBlank()) {
            int sw = font.width(statusMessage);
            int sx = closeRect.x - 8 - sw;
            int tabRight = lastTab.x + lastTab.w + 8;
            if (sx >= tabRight) {
                g.text(font, statusMessage, sx, 15, EditorTheme.SUCCESS, false);
            }
        }
        paintButton(g, closeRect, "×", "close", false, mx, my);
        EditorTheme.hairline(g, 0, 37, width);
    }

    /**
     * The left column is clipped to the content band and shifted by leftScroll. Each card painter
     * takes the current y and returns the y for the next card, so cards stack in call order and
     * any card can be reordered by moving its call.
     */
    private void paintEditor(GuiGraphicsExtractor g, int mx, int my) {
        g.enableScissor(leftX, contentTop, leftX + leftW, contentBottom);
        int y = contentTop - Math.round(leftScroll);
        // In Match mode a summary card of the rule's id and original name sits above the fields
        // and pushes everything below it down by 66 px.
        if (mode == EditorMode.ALL_MATCHING) {
            int pad = 10;
            int cardH = 58;
            EditorTheme.card(g, leftX, y, leftX + leftW, y + cardH);
            g.text(font, "Match key", leftX + pad, y + 8, EditorTheme.TEXT_DIM, false);
            String idLine = font.plainSubstrByWidth(matchKey.itemId(), leftW - pad * 2);
            String nameLine = font.plainSubstrByWidth(matchKey.baseName(), leftW - pad * 2 - font.width("Name  "));
            g.text(font, "Item", leftX + pad, y + 22, EditorTheme.TEXT_MUTED, false);
            g.text(font, idLine, leftX + pad + font.width("Item  "), y + 22, EditorTheme.ACCENT, false);
            g.text(font, "Name", leftX + pad, y + 34, EditorTheme.TEXT_MUTED, false);
            g.text(font, nameLine, leftX + pad + font.width("Name  "), y + 34, EditorTheme.TEXT, false);
            g.text(font, "Applies to every item with this id + original name", leftX + pad, y + 46, EditorTheme.TEXT_DIM, false);
            y += cardH + 8;
        }

        // The original-name card appears in both editor tabs whenever the config flag is on, which
        // the footer Base button toggles.
        if (RephraseConfig.get().showBaseName) {
            int pad = 10;
            EditorTheme.card(g, leftX, y, leftX + leftW, y + 34);
            g.text(font, "Original", leftX + pad, y + 8, EditorTheme.TEXT_DIM, false);
            g.text(font, font.plainSubstrByWidth(baseName, leftW - pad * 2), leftX + pad, y + 20, EditorTheme.TEXT_MUTED, false);
            y += 42;
        }

        y = paintFieldCard(g, ColorTarget.NAME, FocusField.NAME, displayName, "Display name", y, 52, mx, my);
        y = paintFieldCard(g, ColorTarget.SUBTITLE, FocusField.SUBTITLE, subtitle, "★★★★★", y, 52, mx, my);
        y = paintFieldCard(g, ColorTarget.RARITY, FocusField.RARITY, rarity, "Legendary", y, 52, mx, my);
        y = paintFieldCard(g, ColorTarget.LORE, FocusField.LORE, lore, "Lore lines…", y, 80, mx, my);
        y = paintEffectsCard(g, y, mx, my);
        y = paintTagsCard(g, y, mx, my);
        y = paintPresenceCard(g, y, mx, my);
        y = paintSoundCard(g, y, mx, my);
        // Adds the scroll back to get the unscrolled height. With contentTop 42, leftScroll 100
        // and a final y of 500, the content height is 558.
        leftContentHeight = y + Math.round(leftScroll) - contentTop;
        g.disableScissor();
        // The scrollbar's maximum is how far the content overflows the visible band, or zero, in
        // which case no bar is drawn.
        paintScrollbar(g, leftX + leftW - 3, contentTop, contentBottom - contentTop, leftScroll,
                Math.max(0, leftContentHeight - (contentBottom - contentTop)));

        // The preview and color inspector are drawn after the scissor is released, so the left
        // column's scrolling never clips them.
        paintPreview(g);
        paintColorInspector(g, mx, my);
    }

    /**
     * A card lying wholly outside the content band, allowing 4 px of slack, is neither painted nor
     * given hit boxes. It still advances y by its height plus 4, so the cards below keep their
     * positions.
     */
    private int paintFieldCard(GuiGraphicsExtractor g, ColorTarget target, FocusField focusField, TextFieldModel model,
                               String hint, int y, int h, int mx, int my) {
        if (y + h < contentTop - 4 || y > contentBottom + 4) {
            return y + h + 4;
        }
        EditorTheme.card(g, leftX, y, leftX + leftW, y + h);
        g.text(font, target.label, leftX + 6, y + 5, EditorTheme.TEXT_MUTED, false);

        // Controls are anchored 90 px from the card's right edge: a 12 px swatch, then four 14 px
        // toggles at 16 px steps, ending 12 px inside the edge.
        int sx = leftX + leftW - 90;
        Rect swatch = new Rect(sx, y + 4, 12, 12);
        swatchRects.put(target, swatch);
        StyleState state = styles.get(target);
        EditorTheme.rounded(g, swatch.x, swatch.y, swatch.x + swatch.w, swatch.y + swatch.h,
                0xFF000000 | parseHexRgb(state.color));
        outline(g, swatch, EditorTheme.BORDER_DARKER);
        if (activeColorTarget == target && colorPickerOpen) {
            outline(g, swatch, EditorTheme.ACCENT);
        }

        Rect[] controls = new Rect[4];
        String[] labels = {"B", "I", "S", "O"};
        boolean[] selected = {state.bold, state.italic, state.shadow, state.obfuscated};
        for (int i = 0; i < 4; i++) {
            Rect r = new Rect(sx + 16 + i * 16, y + 3, 14, 14);
            controls[i] = r;
            if (selected[i]) {
                EditorTheme.button(g, r.x, r.y, r.x + r.w, r.y + r.h, false);
                g.fill(r.x + 1, r.y + 1, r.x + r.w - 1, r.y + r.h - 1, EditorTheme.ACCENT_SOFT);
                centerText(g, labels[i], r, EditorTheme.ACCENT_TEXT);
            } else {
                EditorTheme.button(g, r.x, r.y, r.x + r.w, r.y + r.h, r.contains(mx, my));
                centerText(g, labels[i], r, EditorTheme.TEXT_SHADOW);
            }
        }
        styleRects.put(target, controls);

        Rect fontRect = new Rect(leftX + 6, y + 20, leftW - 12, 14);
        fontRects.put(target, fontRect);
        EditorTheme.button(g, fontRect.x, fontRect.y, fontRect.x + fontRect.w, fontRect.y + fontRect.h,
                fontRect.contains(mx, my));
        g.text(font, "Font", fontRect.x + 4, fontRect.y + 3, EditorTheme.TEXT_SHADOW, false);
        String fontLabel = FontPreset.label(state.font);
        g.text(font, fontLabel, fontRect.x + fontRect.w - font.width(fontLabel) - 12, fontRect.y + 3,
                EditorTheme.TEXT_SHADOW, false);
        g.text(font, "›", fontRect.x + fontRect.w - 8, fontRect.y + 3, EditorTheme.TEXT_SHADOW, false);

        // The text box fills the card below the font row: h - 40 gives 12 px for the 52 px
        // single-line cards and 40 px for the 80 px lore card.
        Rect field = new Rect(leftX + 6, y + 36, leftW - 12, h - 40);
        fieldRects.put(focusField, field);
        // Only the lore field is painted as multiline; the others show one line fitted from the
        // end.
        paintTextField(g, field, model, hint, focused == focusField, focusField == FocusField.LORE);
        return y + h + 4;
    }

    private int paintEffectsCard(GuiGraphicsExtractor g, int y, int mx, int my) {
        // Five rows start at 18 px and step by 18, so the last row ends at 106 px inside the 118
        // px card.
        int h = 118;
        if (y + h < contentTop || y > contentBottom) {
            return y + h + 4;
        }
        EditorTheme.card(g, leftX, y, leftX + leftW, y + h);
        g.text(font, "Effects", leftX + 6, y + 5, EditorTheme.TEXT_MUTED, false);
        int rowY = y + 18;
        for (EffectKind kind : EffectKind.values()) {
            boolean glint = kind == EffectKind.GLINT;
            int swatchGap = 8;
            int swatchSize = 14;
            // The glint row is shortened by the swatch size plus the gap, so its chevron row and
            // color chip fit side by side.
            int cycleW = glint ? leftW - 12 - (swatchSize + swatchGap) : leftW - 12;
            Rect r = new Rect(leftX + 6, rowY, cycleW, 16);
            effectRects.put(kind, r);
            paintCycleRow(g, r, effectRowTitle(kind), effectLabel(kind), mx, my);
            if (glint) {
                Rect swatch = new Rect(r.x + r.w + swatchGap, rowY + 1, swatchSize, swatchSize);
                swatchRects.put(ColorTarget.GLINT, swatch);
                StyleState state = styles.get(ColorTarget.GLINT);
                EditorTheme.rounded(g, swatch.x, swatch.y, swatch.x + swatch.w, swatch.y + swatch.h,
                        0xFF000000 | parseHexRgb(state.color));
                outline(g, swatch, activeColorTarget == ColorTarget.GLINT && colorPickerOpen
                        ? EditorTheme.ACCENT
                        : EditorTheme.BORDER_DARKER);
            }
            rowY += 18;
        }
        return y + h + 4;
    }

    private int paintTagsCard(GuiGraphicsExtractor g, int y, int mx, int my) {
        int rows = ambientTags.size();
        // Height grows 18 px per tag on top of 58 px for the title and the draft row: no tags
        // gives 58, and three tags give 112.
        int h = Math.max(56, 36 + rows * 18 + 22);
        if (y + h < contentTop || y > contentBottom) {
            return y + h + 4;
        }
        EditorTheme.card(g, leftX, y, leftX + leftW, y + h);
        g.text(font, "Ambient tags", leftX + 6, y + 5, EditorTheme.TEXT_MUTED, false);

        int rowY = y + 18;
        for (int i = 0; i < ambientTags.size(); i++) {
            AmbientTag tag = ambientTags.get(i);
            Rect row = new Rect(leftX + 6, rowY, leftW - 12, 16);
            tagRowRects.add(row);
            EditorTheme.button(g, row.x, row.y, row.x + row.w, row.y + row.h, selectedTag == i);
            Rect glyph = new Rect(row.x + 2, row.y + 1, 14, 14);
            Rect color = new Rect(row.x + 18, row.y + 1, 14, 14);
            // Glyph, color and remove buttons lie inside the row box, which is why clickTags tests
            // them before the row itself.
            Rect remove = new Rect(row.x + row.w - 16, row.y + 1, 14, 14);
            tagGlyphRects.add(glyph);
            tagColorRects.add(color);
            tagRemoveRects.add(remove);
            centerText(g, tag.glyph().isBlank() ? "✦" : tag.glyph(), glyph, EditorTheme.TEXT_SHADOW);
            EditorTheme.rounded(g, color.x, color.y, color.x + color.w, color.y + color.h,
                    0xFF000000 | parseHexRgb(tag.color()));
            outline(g, color, EditorTheme.BORDER_DARKER);
            // The label is cut 56 px short of the row width to leave room for the two leading
            // buttons and the remove button.
            g.text(font, font.plainSubstrByWidth(tag.label(), row.w - 56), row.x + 36, row.y + 4, EditorTheme.TEXT_SHADOW, false);
            centerText(g, "×", remove, EditorTheme.TEXT_SHADOW);
            rowY += 18;
        }

        // The draft row always follows the last tag and is registered in fieldRects, so clicking
        // it focuses the draft field through the normal field path.
        tagDraftRect = new Rect(leftX + 6, rowY, leftW - 58, 16);
        addTagRect = new Rect(leftX + leftW - 48, rowY, 42, 16);
        fieldRects.put(FocusField.TAG_DRAFT, tagDraftRect);
        paintTextField(g, tagDraftRect, tagDraft, "New tag…", focused == FocusField.TAG_DRAFT, false);
        // The accent hover is dropped once the tag limit is reached, but the button is still
        // clickable; addTagFromDraft checks the limit and reports it.
        paintButton(g, addTagRect, "+ Add", "tag.add", ambientTags.size() < AmbientTag.MAX_TAGS, mx, my);
        return y + h + 4;
    }

    /**
     * Four rows, one per particle setting, each showing the ParticlePresence label for the stored
     * key; clicks reach cyclePresence through presenceRects.
     */
    private int paintPresenceCard(GuiGraphicsExtractor g, int y, int mx, int my) {
        int h = 98;
        if (y + h < contentTop || y > contentBottom) {
            return y + h + 4;
        }
        EditorTheme.card(g, leftX, y, leftX + leftW, y + h);
        g.text(font, "Particles", leftX + 6, y + 5, EditorTheme.TEXT_MUTED, false);
        int rowY = y + 18;
        Rect mode = new Rect(leftX + 6, rowY, leftW - 12, 16);
        presenceRects.put(PresenceKind.MODE, mode);
        paintCycleRow(g, mode, "Mode", ParticlePresence.modeLabel(particleMode), mx, my);
        rowY += 18;
        Rect type = new Rect(leftX + 6, rowY, leftW - 12, 16);
        presenceRects.put(PresenceKind.TYPE, type);
        paintCycleRow(g, type, "Type", ParticlePresence.typeLabel(particleType), mx, my);
        rowY += 18;
        Rect density = new Rect(leftX + 6, rowY, leftW - 12, 16);
        presenceRects.put(PresenceKind.DENSITY, density);
        paintCycleRow(g, density, "Density", ParticlePresence.densityLabel(particleDensity), mx, my);
        rowY += 18;
        Rect hand = new Rect(leftX + 6, rowY, leftW - 12, 16);
        presenceRects.put(PresenceKind.HAND, hand);
        paintCycleRow(g, hand, "Hand", ParticlePresence.handLabel(particleHand), mx, my);
        return y + h + 4;
    }

    /**
     * Same layout as the particle card, with labels and cycling from SoundPresence.
     */
    private int paintSoundCard(GuiGraphicsExtractor g, int y, int mx, int my) {
        int h = 98;
        if (y + h < contentTop || y > contentBottom) {
            return y + h + 4;
        }
        EditorTheme.card(g, leftX, y, leftX + leftW, y + h);
        g.text(font, "Sound", leftX + 6, y + 5, EditorTheme.TEXT_MUTED, false);
        int rowY = y + 18;
        Rect mode = new Rect(leftX + 6, rowY, leftW - 12, 16);
        soundRects.put(SoundKind.MODE, mode);
        paintCycleRow(g, mode, "Mode", SoundPresence.modeLabel(soundMode), mx, my);
        rowY += 18;
        Rect type = new Rect(leftX + 6, rowY, leftW - 12, 16);
        soundRects.put(SoundKind.TYPE, type);
        paintCycleRow(g, type, "Sound", SoundPresence.typeLabel(soundType), mx, my);
        rowY += 18;
        Rect volume = new Rect(leftX + 6, rowY, leftW - 12, 16);
        soundRects.put(SoundKind.VOLUME, volume);
        paintCycleRow(g, volume, "Volume", SoundPresence.volumeLabel(soundVolume), mx, my);
        rowY += 18;
        Rect pitch = new Rect(leftX + 6, rowY, leftW - 12, 16);
        soundRects.put(SoundKind.PITCH, pitch);
        paintCycleRow(g, pitch, "Pitch", SoundPresence.pitchLabel(soundPitch), mx, my);
        return y + h + 4;
    }

    /**
     * The value is right-aligned 12 px from the edge, leaving room for the "›" chevron drawn 8 px
     * in.
     */
    private void paintCycleRow(GuiGraphicsExtractor g, Rect r, String label, String value, int mx, int my) {
        EditorTheme.button(g, r.x, r.y, r.x + r.w, r.y + r.h, r.contains(mx, my));
        g.text(font, label, r.x + 4, r.y + 4, EditorTheme.TEXT_SHADOW, false);
        g.text(font, value, r.x + r.w - font.width(value) - 12, r.y + 4, EditorTheme.TEXT_SHADOW, false);
        g.text(font, "›", r.x + r.w - 8, r.y + 4, EditorTheme.TEXT_SHADOW, false);
    }

    private void paintTextField(GuiGraphicsExtractor g, Rect r, TextFieldModel model, String hint, boolean active,
                                boolean multiline) {
        EditorTheme.field(g, r.x, r.y, r.x + r.w, r.y + r.h, active);
        // The hint shows only while the field is empty and unfocused, so a focused empty field
        // shows the caret instead.
        if (model.value().isEmpty() && !active) {
            g.text(font, hint, r.x + 4, r.y + (r.h - 8) / 2, EditorTheme.TEXT_DIM, false);
            return;
        }
        if (multiline) {
            // The -1 limit keeps trailing empty lines, so a caret after a final newline has a line
            // to be drawn on. charAt tracks each line's start offset, counting one character for
            // each newline. For example, in "ab\ncd" a caret at 4 lands on the second line at
            // local position 1.
            String[] lines = model.value().split("\n", -1);
            int yy = r.y + 3;
            int charAt = 0;
            for (String line : lines) {
                // Lines that would pass the box's bottom are not drawn, and the field itself has
                // no scrolling.
                if (yy + 9 > r.y + r.h) {
                    return;
                }
                String shown = font.plainSubstrByWidth(line, r.w - 10);
                g.text(font, shown, r.x + 4, yy, EditorTheme.TEXT, false);
                if (active && caretVisible() && model.caret() >= charAt && model.caret() <= charAt + line.length()) {
                    int local = model.caret() - charAt;
                    int cx = r.x + 4 + font.width(font.plainSubstrByWidth(line.substring(0, local), r.w - 10));
                    g.fill(cx, yy - 1, cx + 1, yy + 9, EditorTheme.ACCENT);
                }
                charAt += line.length() + 1;
                yy += 10;
            }
            return;
        }
        // Single-line fields show the tail of long text. The caret x uses the tail-fitted text
        // before the caret, kept 4 px inside the right edge.
        String visible = fitFromEnd(model.value(), r.w - 10);
        g.text(font, visible, r.x + 4, r.y + (r.h - 8) / 2, EditorTheme.TEXT, false);
        if (active && caretVisible()) {
            String before = model.value().substring(0, model.caret());
            before = fitFromEnd(before, r.w - 10);
            int cx = Math.min(r.x + r.w - 4, r.x + 4 + font.width(before));
            int cy = r.y + (r.h - 10) / 2;
            g.fill(cx, cy, cx + 1, cy + 10, EditorTheme.ACCENT);
        }
    }

    private void paintPreview(GuiGraphicsExtractor g) {
        // The whole draft is rebuilt every frame from the live fields, so the preview tracks each
        // keystroke and click.
        PresentationData draft = readDraft();
        EditorTheme.card(g, rightX, previewTop, rightX + rightW, previewBottom);
        g.text(font, "Preview", rightX + 6, previewTop + 5, EditorTheme.TEXT_DIM, false);

        int y = previewTop + 18;
        List<PresentationCache.PreviewLine> lines = PresentationCache.previewLines(
                draft, baseName, RephraseConfig.get().showBaseName);
        // The placeholder depends only on the four text fields; effects, tags or particles without
        // any text still show it.
        boolean empty = displayName.value().isBlank() && subtitle.value().isBlank()
                && rarity.value().isBlank() && lore.value().isBlank();
        if (empty) {
            g.text(font, "Styled item here", rightX + 6, y, EditorTheme.TEXT_DIM, false);
            return;
        }

        boolean first = true;
        for (PresentationCache.PreviewLine line : lines) {
            // Lines that would reach the preview's bottom edge are dropped rather than clipped.
            if (y + 9 >= previewBottom) {
                break;
            }
            int tx = rightX + 6;
            // Glow and border are painted only behind the first preview line, sized to that line's
            // width and a 9 px height.
            if (first) {
                int tw = font.width(line.text());
                int th = 9;
                if (TextEffects.hasGlow(draft)) {
                    TextEffects.paintTextGlow(g, tx, y, tw, th, draft, 0xFF);
                }
                if (TextEffects.hasBorder(draft)) {
                    TextEffects.paintTextOutline(g, font, line.text(), tx, y, draft, 0xFF);
                }
                first = false;
            }
            g.text(font, line.text(), tx, y, 0xFFFFFFFF, line.shadow());
            y += 10;
        }
    }

    /**
     * When the picker is closed, only a hint is shown and no inspector boxes are created. When it
     * is open, a scrollable, clipped area holds the hex field, the preset grid and the mixer.
     */
    private void paintColorInspector(GuiGraphicsExtractor g, int mx, int my) {
        EditorTheme.card(g, rightX, colorTop, rightX + rightW, contentBottom);
        if (!colorPickerOpen) {
            g.text(font, "Color", rightX + 6, colorTop + 6, EditorTheme.TEXT_DIM, false);
            g.text(font, "Click a color chip", rightX + 6, colorTop + 22, EditorTheme.TEXT_MUTED, false);
            g.text(font, "to open the mixer.", rightX + 6, colorTop + 34, EditorTheme.TEXT_DIM, false);
            return;
        }
        g.text(font, "Color · " + activeColorTarget.label, rightX + 6, colorTop + 6, EditorTheme.TEXT_MUTED, false);
        colorCloseRect = new Rect(rightX + rightW - 22, colorTop + 4, 16, 16);
        paintButton(g, colorCloseRect, "×", "color.close", false, mx, my);

        int viewTop = colorTop + 22;
        int viewBottom = contentBottom - 4;
        g.enableScissor(rightX + 4, viewTop, rightX + rightW - 4, viewBottom);
        int x = rightX + 6;
        int w = rightW - 12;
        int y = viewTop - Math.round(colorScroll);

        g.text(font, "Hex", x, y, EditorTheme.TEXT_DIM, false);
        y += 11;
        Rect hr = new Rect(x, y, w, 16);
        fieldRects.put(FocusField.HEX, hr);
        paintTextField(g, hr, hex, "#D4A84B", focused == FocusField.HEX, false);
        y += 22;

        g.text(font, "Presets", x, y, EditorTheme.TEXT_DIM, false);
        y += 11;
        int sw = 14;
        int gap = 4;
        // As many 14 px chips as fit with 4 px gaps. For w = 118, (118 + 4) / 18 = 6 columns, so
        // the 12 presets take 2 rows and advance y by 2 × 18 + 6 = 42.
        int cols = Math.max(1, (w + gap) / (sw + gap));
        for (int i = 0; i < COLOR_PRESETS.size(); i++) {
            int sx = x + (i % cols) * (sw + gap);
            int sy = y + (i / cols) * (sw + gap);
            ColorPreset preset = COLOR_PRESETS.get(i);
            Rect pr = new Rect(sx, sy, sw, sw);
            presetRects.add(pr);
            boolean selected = preset.hex().equalsIgnoreCase(hex.value());
            g.fill(sx - 1, sy - 1, sx + sw + 1, sy + sw + 1, selected ? EditorTheme.ACCENT : EditorTheme.BORDER_DARKER);
            EditorTheme.rounded(g, sx, sy, sx + sw, sy + sw, 0xFF000000 | preset.rgb());
        }
        y += ((COLOR_PRESETS.size() + cols - 1) / cols) * (sw + gap) + 6;

        g.text(font, "Mixer", x, y, EditorTheme.TEXT_DIM, false);
        y += 11;
        // The mixer takes the space left in the view plus 28 px, kept within 56 to 96 px, so it
        // may extend below the fold and be reached by scrolling.
        int pickerH = Math.max(56, Math.min(96, viewBottom - y + 28));
        pickerRect = new Rect(x, y, w, pickerH);
        // Bounds are updated every frame even when the mixer is not painted, so press and drag
        // always hit-test its current position.
        colorPicker.setBounds(x, y, w, pickerH);
        if (y + pickerH > viewTop && y < viewBottom) {
            colorPicker.paint(g);
        }
        y += pickerH + 6;

        // Unscrolled inspector height, read by mouseScrolled to cap colorScroll.
        colorContentHeight = y + Math.round(colorScroll) - viewTop;
        g.disableScissor();
        paintScrollbar(g, rightX + rightW - 3, viewTop, viewBottom - viewTop, colorScroll,
                Math.max(0, colorContentHeight - (viewBottom - viewTop)));
    }

    /**
     * Paints an intro card, the Export and Import buttons, the optional paste panel, then one row
     * per stored match rule in the map's iteration order. Rows are not culled: every row is
     * painted and registered, and clickMatches ignores clicks outside the content band.
     */
    private void paintMatches(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftX;
        int w = leftW;
        int y = contentTop - Math.round(leftScroll);
        g.enableScissor(x, contentTop, x + w, contentBottom);

        EditorTheme.card(g, x, y, x + w, y + 48);
        g.text(font, "Your match rules", x + 10, y + 10, EditorTheme.TEXT_DIM, false);
        g.text(font, "Select a rule, then Export to copy a share code.", x + 10, y + 24, EditorTheme.TEXT_MUTED, false);
        g.text(font, "Import pastes a code into this list.", x + 10, y + 36, EditorTheme.TEXT_MUTED, false);
        y += 56;

        int half = (w - 6) / 2;
        exportBtnRect = new Rect(x, y, half, 20);
        importBtnRect = new Rect(x + half + 6, y, half, 20);
        paintButton(g, exportBtnRect, "Export", "match.export", selectedMatchKey != null, mx, my);
        paintButton(g, importBtnRect, importPanelOpen ? "Cancel" : "Import", "match.import", false, mx, my);
        y += 26;

        if (importPanelOpen) {
            EditorTheme.card(g, x, y, x + w, y + 56);
            g.text(font, "Paste share code (Ctrl+V)", x + 8, y + 6, EditorTheme.TEXT_DIM, false);
            sharePasteRect = new Rect(x + 8, y + 18, w - 16, 18);
            fieldRects.put(FocusField.SHARE_PASTE, sharePasteRect);
            paintTextField(g, sharePasteRect, sharePaste, "rephrase1:…", focused == FocusField.SHARE_PASTE, false);
            importApplyRect = new Rect(x + 8, y + 40, Math.min(72, w - 16), 18);
            paintButton(g, importApplyRect, "Apply", "match.apply", true, mx, my);
            y += 62;
        }

        // Re-read from the active profile every frame, so deletes and imports appear on the next
        // frame without any refresh call.
        Map<String, PresentationData> entries = ProfileRegistry.active().allMatchingEntries();
        if (entries.isEmpty()) {
            EditorTheme.card(g, x, y, x + w, y + 28);
            g.text(font, "No match rules yet — create one in the Match tab.", x + 8, y + 10, EditorTheme.TEXT_MUTED, false);
            y += 34;
        } else {
            for (Map.Entry<String, PresentationData> entry : entries.entrySet()) {
                String key = entry.getKey();
                PresentationData data = entry.getValue();
                MatchKey parsed;
                // A key that does not parse is shown with the whole key as the item id and an
                // empty name; deleting it later re-parses the key and reports the failure instead.
                try {
                    parsed = MatchKey.parse(key);
                } catch (IllegalArgumentException e) {
                    parsed = new MatchKey(key, "");
                }
                boolean selected = key.equals(selectedMatchKey);
                // Imported rules get a "↓" marker, which takes precedence over the "◆" shown on a
                // selected rule.
                boolean imported = MatchShareCodec.isImported(data);
                String title = data.displayName().isBlank() ? "(unnamed)" : data.displayName();
                Rect row = new Rect(x, y, w, 34);
                matchRowRects.add(row);
                matchListKeys.add(key);
                EditorTheme.card(g, row.x, row.y, row.x + row.w, row.y + row.h);
                if (selected) {
                    g.fill(row.x, row.y, row.x + 2, row.y + row.h, EditorTheme.ACCENT);
                }
                int titleX = row.x + 10;
                if (imported) {
                    g.text(font, "↓", titleX, row.y + 8, EditorTheme.ACCENT, false);
                    titleX += 12;
                } else if (selected) {
                    g.text(font, "◆", titleX, row.y + 8, EditorTheme.ACCENT, false);
                    titleX += 12;
                }
                // The title's width budget leaves 48 px on the right for the Del button.
                g.text(font, font.plainSubstrByWidth(title, w - (titleX - row.x) - 48), titleX, row.y + 8, EditorTheme.TEXT, false);
                String detail = parsed.itemId() + "  ·  " + parsed.baseName();
                g.text(font, font.plainSubstrByWidth(detail, w - 56), row.x + 10, row.y + 20, EditorTheme.TEXT_MUTED, false);
                Rect del = new Rect(row.x + row.w - 40, row.y + 8, 32, 18);
                matchDeleteRects.add(del);
                paintButton(g, del, "Del", "match.del", false, mx, my);
                y += 38;
            }
        }

        y += 8;
        leftContentHeight = y + Math.round(leftScroll) - contentTop;
        g.disableScissor();
        paintScrollbar(g, x + w - 3, contentTop, contentBottom - contentTop, leftScroll,
                Math.max(0, leftContentHeight - (contentBottom - contentTop)));
    }

    /**
     * The editor tabs show Base, Clear, Done and Save, with the status text squeezed between Clear
     * and Done. The Matches tab shows only Done, and the status gets the space to its left. Status
     * text is drawn only when more than 24 px are available.
     */
    private void paintFooter(GuiGraphicsExtractor g, int mx, int my) {
        EditorTheme.bevel(g, 0, buttonsY, width, height, EditorTheme.SURFACE_2, true);
        if (!isBrowseMode()) {
            paintButton(g, baseRect, RephraseConfig.get().showBaseName ? "◉ Base" : "○ Base", "base", false, mx, my);
            paintButton(g, clearRect, "Clear", "clear", false, mx, my);
            paintButton(g, doneRect, "Done", "done", false, mx, my);
            paintButton(g, saveRect, "Save", "save", true, mx, my);
            if (!statusMessage.isBlank()) {
                int statusX = clearRect.x + clearRect.w + 10;
                int statusMax = doneRect.x - 8 - statusX;
                if (statusMax > 24) {
                    String shown = font.plainSubstrByWidth(statusMessage, statusMax);
                    g.text(font, shown, statusX, buttonsY + 11, EditorTheme.SUCCESS, false);
                }
            }
        } else {
            paintButton(g, doneRect, "Done", "done", true, mx, my);
            if (!statusMessage.isBlank()) {
                int statusX = margin;
                int statusMax = doneRect.x - 8 - statusX;
                if (statusMax > 24) {
                    String shown = font.plainSubstrByWidth(statusMessage, statusMax);
                    g.text(font, shown, statusX, buttonsY + 11, EditorTheme.SUCCESS, false);
                }
            }
        }
    }

    /**
     * primary only changes the hover color to the accent; hit-testing is up to the caller.
     */
    private void paintButton(GuiGraphicsExtractor g, Rect r, String label, String key, boolean primary, int mx, int my) {
        boolean hot = r.contains(mx, my);
        EditorTheme.button(g, r.x, r.y, r.x + r.w, r.y + r.h, hot);
        int color = primary && hot ? EditorTheme.ACCENT : hot ? EditorTheme.TEXT : EditorTheme.TEXT_SHADOW;
        centerText(g, label, r, color);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled; other buttons are passed on unconsumed.
        if (event.button() != 0) {
            return false;
        }
        double mx = event.x();
        double my = event.y();

        if (closeRect.contains(mx, my)) {
            onClose();
            return true;
        }
        // A tab click resets focus, scroll, the picker and the import panel, then init reloads the
        // fields for the new mode. Clicking the tab already shown reloads it as well.
        for (EditorMode tab : EditorMode.values()) {
            if (tabRects.get(tab).contains(mx, my)) {
                mode = tab;
                focused = null;
                leftScroll = 0;
                colorPickerOpen = false;
                importPanelOpen = false;
                init();
                return true;
            }
        }

        if (mode == EditorMode.MATCHES) {
            return clickMatches(mx, my);
        }

        // Toggles and saves the base-name setting, then drops every cached presentation, since
        // cached tooltips and the preview both depend on it.
        if (baseRect.contains(mx, my)) {
            RephraseConfig.get().showBaseName = !RephraseConfig.get().showBaseName;
            RephraseConfig.save();
            PresentationCache.invalidateAll();
            return true;
        }
        if (clearRect.contains(mx, my)) {
            clearCurrent();
            return true;
        }
        if (doneRect.contains(mx, my)) {
            applyAndClose();
            return true;
        }
        if (saveRect.contains(mx, my)) {
            saveCurrent();
            return true;
        }
        // Cards scrolled under the header or footer are clipped there, so their rects take no clicks
        // outside the content rows.
        if (my < contentTop || my >= contentBottom) {
            // A click in the header or footer band that hits no button also ends text focus and
            // the tag selection.
            focused = null;
            selectedTag = -1;
            return false;
        }

        // The picker's close box is tested before the swatches and picker, since it sits inside
        // the inspector card.
        if (colorPickerOpen && colorCloseRect != null && colorCloseRect.contains(mx, my)) {
            closeColorPicker();
            return true;
        }

        for (Map.Entry<ColorTarget, Rect> entry : swatchRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                // Opening the picker for a swatch makes that slot the target of every later hex,
                // preset and mixer change.
                openColorPicker(entry.getKey());
                return true;
            }
        }
        for (Map.Entry<ColorTarget, Rect[]> entry : styleRects.entrySet()) {
            Rect[] rects = entry.getValue();
            for (int i = 0; i < rects.length; i++) {
                if (rects[i].contains(mx, my)) {
                    StyleState s = styles.get(entry.getKey());
                    // The index follows the B, I, S, O order set in paintFieldCard.
                    if (i == 0) s.bold = !s.bold;
                    if (i == 1) s.italic = !s.italic;
                    if (i == 2) s.shadow = !s.shadow;
                    if (i == 3) s.obfuscated = !s.obfuscated;
                    return true;
                }
            }
        }
        for (Map.Entry<ColorTarget, Rect> entry : fontRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                StyleState s = styles.get(entry.getKey());
                s.font = FontPreset.cycle(s.font);
                return true;
            }
        }
        // Tag buttons are tested before fieldRects. A click on a tag row then selects it for
        // renaming instead of landing in the draft field.
        if (clickTags(mx, my)) {
            return true;
        }
        for (Map.Entry<FocusField, Rect> entry : fieldRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                focused = entry.getKey();
                // Focusing the draft field directly leaves rename mode, so the next Add creates a
                // new tag.
                if (focused == FocusField.TAG_DRAFT) {
                    selectedTag = -1;
                }
                // Holding Shift extends the selection to the clicked position instead of moving
                // the caret alone.
                placeCaret(focused, entry.getValue(), mx, my, event.hasShiftDown());
                return true;
            }
        }
        for (Map.Entry<EffectKind, Rect> entry : effectRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                cycleEffect(entry.getKey());
                return true;
            }
        }
        for (Map.Entry<PresenceKind, Rect> entry : presenceRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                cyclePresence(entry.getKey());
                return true;
            }
        }
        for (Map.Entry<SoundKind, Rect> entry : soundRects.entrySet()) {
            if (entry.getValue().contains(mx, my)) {
                cycleSound(entry.getKey());
                return true;
            }
        }
        if (colorPickerOpen && clickPreset(mx, my)) {
            return true;
        }
        // The mixer reports colors through applyPickerColor; press returns false for points
        // outside it, letting the click fall through and clear focus.
        if (colorPickerOpen && pickerRect != null && colorPicker.press(mx, my, this::applyPickerColor)) {
            return true;
        }

        focused = null;
        selectedTag = -1;
        return false;
    }

    /**
     * Test order matters: remove, glyph and color sit inside the row box, so they go first.
     * Removing shifts later indices, so the selection is reset to avoid pointing at the wrong tag.
     */
    private boolean clickTags(double mx, double my) {
        for (int i = 0; i < tagRemoveRects.size(); i++) {
            if (tagRemoveRects.get(i).contains(mx, my)) {
                ambientTags.remove(i);
                selectedTag = -1;
                return true;
            }
        }
        for (int i = 0; i < tagGlyphRects.size(); i++) {
            if (tagGlyphRects.get(i).contains(mx, my)) {
                AmbientTag tag = ambientTags.get(i);
                int idx = 0;
                for (int g = 0; g < TAG_GLYPHS.length; g++) {
                    if (TAG_GLYPHS[g].equals(tag.glyph())) {
                        idx = g;
                        break;
                    }
                }
                // Steps the glyph forward one entry, wrapping after the last (see TAG_GLYPHS).
                ambientTags.set(i, tag.withGlyph(TAG_GLYPHS[(idx + 1) % TAG_GLYPHS.length]));
                return true;
            }
        }
        for (int i = 0; i < tagColorRects.size(); i++) {
            if (tagColorRects.get(i).contains(mx, my)) {
                AmbientTag tag = ambientTags.get(i);
                int idx = 0;
                for (int c = 0; c < TAG_COLORS.length; c++) {
                    if (TAG_COLORS[c].equalsIgnoreCase(tag.color())) {
                        idx = c;
                        break;
                    }
                }
                ambientTags.set(i, tag.withColor(TAG_COLORS[(idx + 1) % TAG_COLORS.length]));
                return true;
            }
        }
        for (int i = 0; i < tagRowRects.size(); i++) {
            if (tagRowRects.get(i).contains(mx, my)) {
                selectedTag = i;
                focused = FocusField.TAG_DRAFT;
                // Loads the tag's label into the draft field and focuses it. Later typing renames
                // the tag live through keyPressed.
                tagDraft.setValue(ambientTags.get(i).label());
                return true;
            }
        }
        if (addTagRect != null && addTagRect.contains(mx, my)) {
            addTagFromDraft();
            return true;
        }
        return false;
    }

    /**
     * The limit check runs first, so at MAX_TAGS neither the rename branch nor the add branch
     * below runs. A blank draft becomes "Tag". A new tag uses the first glyph and first color.
     * Either way, the draft field is emptied and loses focus.
     */
    private void addTagFromDraft() {
        if (ambientTags.size() >= AmbientTag.MAX_TAGS) {
            statusMessage = "Max 6 tags";
            return;
        }
        String label = tagDraft.value().trim();
        if (label.isBlank()) {
            label = "Tag";
        }
        if (selectedTag >= 0 && selectedTag < ambientTags.size()) {
            ambientTags.set(selectedTag, ambientTags.get(selectedTag).withLabel(label));
            selectedTag = -1;
        } else {
            ambientTags.add(new AmbientTag(TAG_GLYPHS[0], TAG_COLORS[0], label));
        }
        tagDraft.setValue("");
        focused = null;
    }

    /**
     * Done closes straight to the parent screen without storing a draft. It is checked before the
     * content band test because it lives in the footer. Del is tested before the row select
     * because the Del button lies inside its row.
     */
    private boolean clickMatches(double mx, double my) {
        if (doneRect.contains(mx, my)) {
            onClose();
            return true;
        }
        // Rows scrolled under the header or footer are clipped there and take no clicks.
        if (my < contentTop || my >= contentBottom) {
            return false;
        }
        if (exportBtnRect != null && exportBtnRect.contains(mx, my)) {
            exportSelectedMatch();
            return true;
        }
        if (importBtnRect != null && importBtnRect.contains(mx, my)) {
            // Opening the panel empties the paste field and focuses it; closing it drops focus and
            // clears the status.
            importPanelOpen = !importPanelOpen;
            if (importPanelOpen) {
                focused = FocusField.SHARE_PASTE;
                sharePaste.setValue("");
                statusMessage = "Paste a share code";
            } else {
                focused = null;
                statusMessage = "";
            }
            return true;
        }
        if (importPanelOpen && importApplyRect != null && importApplyRect.contains(mx, my)) {
            applySharePaste();
            return true;
        }
        if (importPanelOpen && sharePasteRect != null && sharePasteRect.contains(mx, my)) {
            focused = FocusField.SHARE_PASTE;
            placeCaret(FocusField.SHARE_PASTE, sharePasteRect, mx, my, false);
            return true;
        }
        // Bounded by the shorter list, so an index is always valid in both. The rule is removed
        // through RephraseAPI by its parsed key, and the list shrinks on the next frame.
        for (int i = 0; i < Math.min(matchListKeys.size(), matchDeleteRects.size()); i++) {
            if (matchDeleteRects.get(i).contains(mx, my)) {
                try {
                    String key = matchListKeys.get(i);
                    RephraseAPI.clearMatch(MatchKey.parse(key));
                    if (key.equals(selectedMatchKey)) {
                        selectedMatchKey = null;
                    }
                    statusMessage = "Match rule deleted";
                } catch (IllegalArgumentException e) {
                    statusMessage = "Could not delete rule";
                }
                return true;
            }
        }
        for (int i = 0; i < Math.min(matchListKeys.size(), matchRowRects.size()); i++) {
            if (matchRowRects.get(i).contains(mx, my)) {
                selectedMatchKey = matchListKeys.get(i);
                statusMessage = "Selected";
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a selected rule with visual content in the active profile. The share code from
     * RephraseAPI goes to the system clipboard, and any exception becomes a generic failure
     * message.
     */
    private void exportSelectedMatch() {
        if (selectedMatchKey == null) {
            statusMessage = "Select a match rule first";
            return;
        }
        try {
            MatchKey key = MatchKey.parse(selectedMatchKey);
            PresentationData data = ProfileRegistry.active().getAllMatching(key).orElse(null);
            if (data == null || !data.hasVisualContent()) {
                statusMessage = "Nothing to export";
                return;
            }
            String code = RephraseAPI.exportMatchShareCode(key, data);
            minecraft.keyboardHandler.setClipboard(code);
            statusMessage = "Copied share code";
        } catch (Exception e) {
            statusMessage = "Export failed";
        }
    }

    /**
     * The import is handed to RephraseAPI, and on success the selection moves to the imported
     * rule's storage key. Only IllegalArgumentException is caught; its message, or a default one,
     * becomes the status.
     */
    private void applySharePaste() {
        try {
            MatchShareCodec.Decoded decoded = RephraseAPI.importMatchShareCode(sharePaste.value());
            selectedMatchKey = decoded.key().storageKey();
            importPanelOpen = false;
            focused = null;
            sharePaste.setValue("");
            String title = decoded.presentation().displayName();
            statusMessage = title.isBlank() ? "Imported match" : "Imported " + title;
        } catch (IllegalArgumentException e) {
            statusMessage = e.getMessage() == null ? "Invalid share code" : e.getMessage();
        }
    }

    /**
     * Drags are used only by the mixer and only while the picker is open; picked colors update the
     * active slot live.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return colorPickerOpen && colorPicker.drag(event.x(), event.y(), this::applyPickerColor);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Every release ends any mixer drag, whether or not a drag was in progress.
        colorPicker.release();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Over the right column below colorTop, with the picker open, the wheel scrolls the
        // inspector by 22 px per notch. The visible height is estimated as the space below
        // colorTop minus 36, never less than 1.
        if (!isBrowseMode() && mx >= rightX && colorPickerOpen && my >= colorTop) {
            int max = Math.max(0, colorContentHeight - Math.max(1, contentBottom - colorTop - 36));
            colorScroll = clamp(colorScroll - (float) sy * 22f, 0, max);
            return true;
        }
        // Over the left column the wheel scrolls by 24 px per notch; a positive sy lowers
        // leftScroll and shows earlier content.
        if (mx >= leftX && mx < leftX + leftW && my >= contentTop && my < contentBottom) {
            int max = Math.max(0, leftContentHeight - (contentBottom - contentTop));
            leftScroll = clamp(leftScroll - (float) sy * 24f, 0, max);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key handling in priority order: clipboard shortcuts, Tab cycling, Enter in the tag draft
        // or paste field, then the field model's own keys. Anything left over goes to the base
        // screen.
        if (focused != null) {
            TextFieldModel model = focusedModel();
            if (model != null) {
                if (event.isCopy()) {
                    minecraft.keyboardHandler.setClipboard(model.selectedText());
                    return true;
                }
                if (event.isCut()) {
                    minecraft.keyboardHandler.setClipboard(model.selectedText());
                    model.insert("");
                    return true;
                }
                if (event.isPaste()) {
                    model.insert(minecraft.keyboardHandler.getClipboard());
                    // A pasted hex value is applied to the active slot at once when it is valid.
                    syncHexIfNeeded();
                    return true;
                }
                if (event.key() == GLFW.GLFW_KEY_TAB) {
                    cycleFocus(event.hasShiftDown() ? -1 : 1);
                    return true;
                }
                // Enter in the tag draft commits it as a new tag or as a rename of the selected
                // one.
                if (focused == FocusField.TAG_DRAFT && (event.key() == GLFW.GLFW_KEY_ENTER
                        || event.key() == GLFW.GLFW_KEY_KP_ENTER)) {
                    addTagFromDraft();
                    return true;
                }
                if (focused == FocusField.SHARE_PASTE && (event.key() == GLFW.GLFW_KEY_ENTER
                        || event.key() == GLFW.GLFW_KEY_KP_ENTER)) {
                    applySharePaste();
                    return true;
                }
                if (model.handleKey(event)) {
                    syncHexIfNeeded();
                    // While a tag is selected, every edit to the draft renames that tag live, with
                    // the text trimmed.
                    if (focused == FocusField.TAG_DRAFT && selectedTag >= 0 && selectedTag < ambientTags.size()) {
                        ambientTags.set(selectedTag, ambientTags.get(selectedTag).withLabel(tagDraft.value().trim()));
                    }
                    return true;
                }
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Control characters are left to keyPressed. A supplementary code point becomes a two-char
        // surrogate pair before insertion.
        if (focused != null && !Character.isISOControl(event.codepoint())) {
            TextFieldModel model = focusedModel();
            if (model == null) {
                return false;
            }
            model.insert(new String(Character.toChars(event.codepoint())));
            syncHexIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * Tab cycles only through the four text cards. From any other field, at stays 0, so Tab goes
     * to the subtitle and Shift+Tab wraps to the lore.
     */
    private void cycleFocus(int direction) {
        FocusField[] order = {FocusField.NAME, FocusField.SUBTITLE, FocusField.RARITY, FocusField.LORE};
        int at = 0;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == focused) {
                at = i;
            }
        }
        // Adding the array length keeps the index positive for -1; from NAME, Shift+Tab gives (0 -
        // 1 + 4) % 4 = 3, the lore field.
        focused = order[(at + direction + order.length) % order.length];
    }

    private void syncHexIfNeeded() {
        // Only typing in the hex field drives the slot color, and only once it holds exactly six
        // hex digits; partial input leaves the slot unchanged.
        if (focused == FocusField.HEX && isValidHex(hex.value())) {
            setActiveFieldColor(hex.value());
        }
    }

    /**
     * For lore, the line is chosen from the y offset using the 10 px line pitch minus 5 px, then
     * clamped to an existing line. A click 27 px into the box gives (27 - 5) / 10 = 2, the third
     * line. The offsets of the earlier lines, plus one per newline, are added to the column found
     * by caretAtX.
     */
    private void placeCaret(FocusField field, Rect rect, double mx, double my, boolean selecting) {
        TextFieldModel model = model(field);
        if (model == null) {
            return;
        }
        if (field == FocusField.LORE) {
            String[] lines = model.value().split("\n", -1);
            int line = Math.max(0, Math.min(lines.length - 1, ((int) my - rect.y - 5) / 10));
            int base = 0;
            for (int i = 0; i < line; i++) {
                base += lines[i].length() + 1;
            }
            model.placeCaret(base + caretAtX(lines[line], (int) mx - rect.x - 7), selecting);
        } else {
            model.placeCaret(caretAtX(model.value(), (int) mx - rect.x - 7), selecting);
        }
    }

    /**
     * Returns the largest prefix length whose rendered width is at most x, measuring prefixes from
     * the start of the text. With 6 px glyphs and x = 14, the prefix of 3 is 18 px wide, which
     * exceeds 14, so the result is 2.
     */
    private int caretAtX(String text, int x) {
        if (x <= 0) {
            return 0;
        }
        for (int i = 1; i <= text.length(); i++) {
            if (font.width(text.substring(0, i)) > x) {
                return i - 1;
            }
        }
        return text.length();
    }

    private TextFieldModel focusedModel() {
        return model(focused);
    }

    /**
     * Null only for a null field. The switch covers every FocusField, so every focus value has a
     * model.
     */
    private TextFieldModel model(FocusField field) {
        if (field == null) {
            return null;
        }
        return switch (field) {
            case NAME -> displayName;
            case SUBTITLE -> subtitle;
            case RARITY -> rarity;
            case LORE -> lore;
            case HEX -> hex;
            case TAG_DRAFT -> tagDraft;
            case SHARE_PASTE -> sharePaste;
        };
    }

    private void cyclePresence(PresenceKind kind) {
        switch (kind) {
            case MODE -> particleMode = ParticlePresence.cycleMode(particleMode);
            case TYPE -> particleType = ParticlePresence.cycleType(particleType);
            case DENSITY -> particleDensity = ParticlePresence.cycleDensity(particleDensity);
            case HAND -> particleHand = ParticlePresence.cycleHand(particleHand);
        }
    }

    private void cycleSound(SoundKind kind) {
        switch (kind) {
            case MODE -> soundMode = SoundPresence.cycleMode(soundMode);
            case TYPE -> soundType = SoundPresence.cycleType(soundType);
            case VOLUME -> soundVolume = SoundPresence.cycleVolume(soundVolume);
            case PITCH -> soundPitch = SoundPresence.cyclePitch(soundPitch);
        }
    }

    /**
     * Loads the slot's color into the hex field and the mixer, and starts the inspector scrolled
     * to the top.
     */
    private void openColorPicker(ColorTarget target) {
        activeColorTarget = target;
        colorPickerOpen = true;
        colorScroll = 0;
        hex.setValue(styles.get(target).color);
        colorPicker.setFromHex(hex.value());
    }

    private void closeColorPicker() {
        colorPickerOpen = false;
        // Only focus on the hex field is dropped, since that field disappears with the picker;
        // focus elsewhere is kept.
        focused = focused == FocusField.HEX ? null : focused;
    }

    /**
     * Adds a leading '#' and uppercases the value, so "d4a84b" becomes "#D4A84B". It then updates
     * the active slot, the hex field and the mixer together, and ignores invalid values.
     */
    private void setActiveFieldColor(String value) {
        String normalized = value.startsWith("#") ? value.toUpperCase() : "#" + value.toUpperCase();
        if (!isValidHex(normalized)) {
            return;
        }
        styles.get(activeColorTarget).color = normalized;
        hex.setValue(normalized);
        colorPicker.setFromHex(normalized);
    }

    /**
     * Same as setActiveFieldColor but leaves the mixer alone, since the mixer itself produced the
     * value.
     */
    private void applyPickerColor(String value) {
        String normalized = value.startsWith("#") ? value.toUpperCase() : "#" + value.toUpperCase();
        if (!isValidHex(normalized)) {
            return;
        }
        styles.get(activeColorTarget).color = normalized;
        hex.setValue(normalized);
    }

    private boolean clickPreset(double mx, double my) {
        // Bounded by both lists, so a preset box always has a matching preset at the same index.
        for (int i = 0; i < presetRects.size() && i < COLOR_PRESETS.size(); i++) {
            if (presetRects.get(i).contains(mx, my)) {
                setActiveFieldColor(COLOR_PRESETS.get(i).hex());
                return true;
            }
        }
        return false;
    }

    private void cycleEffect(EffectKind kind) {
        switch (kind) {
            case GRADIENT -> effectGradient = TextEffects.cycleGradient(effectGradient);
            case ANIMATION -> {
                effectAnimation = TextEffects.cycleNamed(effectAnimation, TextEffects.ANIMATIONS);
                // Choosing any animation other than none also turns on the global animations
                // setting and saves it, so the effect actually plays.
                if (!effectAnimation.equalsIgnoreCase("none")) {
                    RephraseConfig.get().animations = true;
                    RephraseConfig.save();
                }
            }
            case BORDER -> effectBorder = TextEffects.cycleNamed(effectBorder, TextEffects.BORDERS);
            case GLOW -> effectGlow = TextEffects.cycleNamed(effectGlow, TextEffects.GLOWS);
            case GLINT -> effectGlintMode = GlintPresence.cycleMode(effectGlintMode);
        }
    }

    private String effectRowTitle(EffectKind kind) {
        return switch (kind) {
            case GRADIENT -> "Gradient";
            case ANIMATION -> "Animation";
            case BORDER -> "Border";
            case GLOW -> "Glow";
            case GLINT -> "Glint";
        };
    }

    private String effectLabel(EffectKind kind) {
        return switch (kind) {
            case GRADIENT -> TextEffects.gradientLabel(effectGradient);
            case ANIMATION -> TextEffects.namedLabel(effectAnimation, TextEffects.ANIMATIONS);
            case BORDER -> TextEffects.namedLabel(effectBorder, TextEffects.BORDERS);
            case GLOW -> TextEffects.namedLabel(effectGlow, TextEffects.GLOWS);
            case GLINT -> GlintPresence.modeLabel(effectGlintMode);
        };
    }

    /**
     * The draft store comes first, so unsaved edits survive closing and reopening. Without a
     * draft, THIS_ITEM resolves what the stack currently shows, ALL_MATCHING reads the active
     * profile's rule for the match key, and either falls back to empty data.
     */
    private void loadFieldsFromStorage() {
        PresentationData data = draftKey()
                .flatMap(EditorDraftStore::get)
                .orElseGet(() -> switch (mode) {
                    case THIS_ITEM -> PresentationResolver.resolveThisItem(stack).orElse(PresentationData.empty());
                    case ALL_MATCHING -> ProfileRegistry.active().getAllMatching(matchKey).orElse(PresentationData.empty());
                    case MATCHES -> PresentationData.empty();
                });
        applyFields(data);
    }

    private void applyFields(PresentationData data) {
        displayName.setValue(data.displayName());
        subtitle.setValue(data.subtitle());
        rarity.setValue(data.rarity());
        lore.setValue(String.join("\n", data.lore()));

        TextStyle name = data.nameStyle();
        // A blank name-style color falls back to the presentation's top-level color when that is
        // set.
        if (name.color().isBlank() && !data.color().isBlank()) {
            name = name.withColor(data.color());
        }
        styles.get(ColorTarget.NAME).apply(name, ColorTarget.NAME.defaultHex);
        styles.get(ColorTarget.SUBTITLE).apply(data.subtitleStyle(), ColorTarget.SUBTITLE.defaultHex);
        styles.get(ColorTarget.RARITY).apply(data.rarityStyle(), ColorTarget.RARITY.defaultHex);
        styles.get(ColorTarget.LORE).apply(data.loreStyle(), ColorTarget.LORE.defaultHex);
        String glintHex = data.glintColor().isBlank() ? ColorTarget.GLINT.defaultHex : data.glintColor();
        // The glint slot has only a color: it takes the default style carrying the stored glint
        // color, or the slot default when that is blank.
        styles.get(ColorTarget.GLINT).apply(TextStyle.DEFAULT.withColor(glintHex), ColorTarget.GLINT.defaultHex);

        effectGradient = data.gradient();
        // Blank effect values become the "none" and "off" sentinels the cycle rows display.
        effectAnimation = data.animation().isBlank() ? "none" : data.animation();
        effectBorder = data.border().isBlank() ? "none" : data.border();
        effectGlow = data.glow().isBlank() ? "none" : data.glow();
        effectGlintMode = data.glintMode().isBlank() ? "off" : data.glintMode();
        ambientTags.clear();
        ambientTags.addAll(data.ambientTags());
        particleMode = data.particleMode();
        particleType = data.particleType();
        particleDensity = data.particleDensity();
        particleHand = data.particleHand();
        soundMode = data.soundMode();
        soundType = data.soundType();
        soundVolume = data.soundVolume();
        soundPitch = data.soundPitch();
        tagDraft.setValue("");
        selectedTag = -1;
    }

    /**
     * THIS_ITEM drafts are keyed by the stack's fingerprint hash and ALL_MATCHING drafts by the
     * match storage key, so the two tabs keep separate drafts; the Matches tab has none.
     */
    private Optional<String> draftKey() {
        return switch (mode) {
            case THIS_ITEM -> Optional.of(EditorDraftStore.keyForThisItem(StackFingerprint.hash(stack)));
            case ALL_MATCHING -> Optional.of(EditorDraftStore.keyForMatch(matchKey.storageKey()));
            case MATCHES -> Optional.empty();
        };
    }

    private void saveDraftOnly() {
        draftKey().ifPresent(key -> EditorDraftStore.put(key, readDraft()));
    }

    private void clearDraft() {
        draftKey().ifPresent(EditorDraftStore::clear);
    }

    private PresentationData readDraft() {
        // A non-blank draft label is first folded into the selected tag, so a rename still being
        // typed is included. This updates ambientTags itself.
        if (selectedTag >= 0 && selectedTag < ambientTags.size() && !tagDraft.value().isBlank()) {
            ambientTags.set(selectedTag, ambientTags.get(selectedTag).withLabel(tagDraft.value().trim()));
        }
        // Lore splits on any line break, trims each line and drops blank ones, so "  a\n\n b "
        // yields ["a", "b"].
        List<String> loreLines = Arrays.stream(lore.value().split("\\R"))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();
        TextStyle nameStyle = styles.get(ColorTarget.NAME).read();
        // The top-level color and custom font are copied from the name style alongside the full
        // nameStyle, and "none" sentinels become empty strings.
        return PresentationData.builder()
                .displayName(displayName.value().trim())
                .subtitle(subtitle.value().trim())
                .rarity(rarity.value().trim())
                .lore(loreLines)
                .color(nameStyle.color())
                .customFont(nameStyle.font())
                .gradient(effectGradient.equalsIgnoreCase("none") ? "" : effectGradient)
                .animation(effectAnimation.equalsIgnoreCase("none") ? "" : effectAnimation)
                .border(effectBorder.equalsIgnoreCase("none") ? "" : effectBorder)
                .glow(effectGlow.equalsIgnoreCase("none") ? "" : effectGlow)
                .nameStyle(nameStyle)
                .subtitleStyle(styles.get(ColorTarget.SUBTITLE).read())
                .rarityStyle(styles.get(ColorTarget.RARITY).read())
                .loreStyle(styles.get(ColorTarget.LORE).read())
                .ambientTags(List.copyOf(ambientTags))
                .particleMode(particleMode)
                .particleType(particleType)
                .particleDensity(particleDensity)
                .particleHand(particleHand)
                .soundMode(soundMode)
                .soundType(soundType)
                .soundVolume(soundVolume)
                .soundPitch(soundPitch)
                .glintMode(effectGlintMode)
                .glintColor(styles.get(ColorTarget.GLINT).color)
                .build();
    }

    private void saveCurrent() {
        PresentationData data = readDraft();
        if (mode == EditorMode.THIS_ITEM) {
            // Entries under both the current and legacy fingerprint hashes are cleared before the
            // data is stored under the instance key bound to this stack. The data is then also
            // written onto the stack as JSON.
            RephraseAPI.clearFingerprint(StackFingerprint.hash(stack));
            RephraseAPI.clearFingerprint(StackFingerprint.legacyLayoutHash(stack));
            String key = StackFingerprint.bindInstance(stack);
            RephraseAPI.setForFingerprint(key, data);
            StackPresentation.writeJson(stack, data.toJson().toString());
            int slot = menuSlot >= 0 ? menuSlot : StackStampClient.findMenuSlot(stack);
            // "Saved (local)" appears only when sharing is available but stamping the menu slot
            // failed. Otherwise the status is "Saved", whether the stamp succeeded or sharing is
            // unavailable.
            if (StackStampClient.stamp(slot, data)) {
                statusMessage = "Saved";
            } else if (StackStampClient.canShare()) {
                statusMessage = "Saved (local)";
            } else {
                statusMessage = "Saved";
            }
            clearDraft();
            PresentationCache.invalidateAll();
        } else if (mode == EditorMode.ALL_MATCHING) {
            // Per-item overrides are removed first, so this stack shows the match rule. The rule
            // is stored with its imported marker cleared through MatchShareCodec. The Matches tab
            // saves nothing.
            clearThisItemOverrides();
            RephraseAPI.setForMatch(matchKey, MatchShareCodec.clearImported(data));
            statusMessage = "Saved match";
            clearDraft();
        }
    }

    /**
     * Goes straight to the parent instead of through onClose; saveCurrent has already cleared the
     * draft, so no stale draft is written back.
     */
    private void applyAndClose() {
        if (!isBrowseMode()) {
            saveCurrent();
        }
        McClient.setScreen(minecraft, parent);
    }

    /**
     * Removes every per-item override: both fingerprint hashes, the instance key when one exists,
     * the data written on the stack and the slot stamp. Cached presentations are then dropped.
     */
    private void clearThisItemOverrides() {
        RephraseAPI.clearFingerprint(StackFingerprint.hash(stack));
        RephraseAPI.clearFingerprint(StackFingerprint.legacyLayoutHash(stack));
        StackFingerprint.instanceKey(stack).ifPresent(RephraseAPI::clearFingerprint);
        StackPresentation.clear(stack);
        int slot = menuSlot >= 0 ? menuSlot : StackStampClient.findMenuSlot(stack);
        StackStampClient.clear(slot);
        PresentationCache.invalidateAll();
    }

    /**
     * Clears both the item overrides and the match rule for this key, whichever tab is open. The
     * draft is dropped and the fields reset to empty defaults.
     */
    private void clearCurrent() {
        clearThisItemOverrides();
        RephraseAPI.clearMatch(matchKey);
        clearDraft();
        applyFields(PresentationData.empty());
        PresentationCache.invalidateAll();
        statusMessage = "Cleared";
    }

    private void paintScrollbar(GuiGraphicsExtractor g, int x, int y, int h, float value, int max) {
        if (max <= 0) {
            return;
        }
        // Thumb length is the visible share of the total, at least 14 px. With h = 300 and max =
        // 300, the thumb is 300 × 300 / 600 = 150; a value of 150 puts it at y + 75.
        int thumb = Math.max(14, h * h / (h + max));
        int py = y + Math.round((h - thumb) * value / max);
        EditorTheme.bevel(g, x, py, x + 3, py + thumb, EditorTheme.SURFACE_3, true);
    }

    private void centerText(GuiGraphicsExtractor g, String text, Rect r, int color) {
        // Centers vertically assuming 8 px glyph height.
        g.text(font, text, r.x + (r.w - font.width(text)) / 2, r.y + (r.h - 8) / 2, color, false);
    }

    private void outline(GuiGraphicsExtractor g, Rect r, int color) {
        g.fill(r.x, r.y, r.x + r.w, r.y + 1, color);
        g.fill(r.x, r.y + r.h - 1, r.x + r.w, r.y + r.h, color);
        g.fill(r.x, r.y, r.x + 1, r.y + r.h, color);
        g.fill(r.x + r.w - 1, r.y, r.x + r.w, r.y + r.h, color);
    }

    /**
     * Drops leading characters one at a time until the rest fits, returning an empty string if
     * even one character is too wide.
     */
    private String fitFromEnd(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        int start = 0;
        while (start < text.length() && font.width(text.substring(start)) > maxWidth) {
            start++;
        }
        return text.substring(start);
    }

    private boolean caretVisible() {
        // The caret shows for 500 ms, then hides for 500 ms, based on wall-clock time.
        return System.currentTimeMillis() / 500L % 2L == 0L;
    }

    private static boolean isValidHex(String text) {
        // Accepts exactly six hex digits with an optional leading '#'; shorter forms such as
        // "#FFF" are rejected.
        return text != null && text.matches("#?[0-9a-fA-F]{6}");
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String titleCase(String value) {
        String lower = value.toLowerCase();
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    private static int parseHexRgb(String value) {
        try {
            // Strips '#', parses base 16 and keeps the low 24 bits; callers OR in full alpha. Any
            // parse failure gives the gold that is also the name slot's default.
            return Integer.parseUnsignedInt(value.replace("#", ""), 16) & 0xFFFFFF;
        } catch (Exception e) {
            return 0xD4A84B;
        }
    }

    @Override
    public void onClose() {
        // Closing from an editor tab parks the current fields as a draft, so the next open
        // restores them; the Matches tab has nothing to park.
        if (!isBrowseMode()) {
            saveDraftOnly();
        }
        McClient.setScreen(minecraft, parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
