/*
 * Holds the editor's ARGB color and spacing constants and the fill-based drawing helpers built on
 * them. Every helper takes an exclusive right and bottom edge (x2, y2) and draws only with solid
 * fills. Most boxes go through bevel, which draws a flat body with one-pixel edges that look
 * raised or sunken.
 */
package com.lanvidor.editor;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Minecraft-style editor theme tokens and low-level drawing helpers. */
public final class EditorTheme {
	private EditorTheme() {
	}

	/**
	 * Colors are ARGB with alpha in the top byte; BG, ACCENT_SOFT and SCRIM are the translucent
	 * ones.
	 */
	public static final int BG = 0xc0101010;
	public static final int SURFACE = 0xff2c2c2c;
	public static final int SURFACE_2 = 0xff373737;
	public static final int SURFACE_3 = 0xff8b8b8b;
	public static final int CARD = 0xff373737;
	public static final int FIELD = 0xff1e1e1e;
	public static final int SURFACE_HOVER = 0xffa0a0a0;

	public static final int BORDER = 0xff555555;
	public static final int BORDER_LIGHT = 0xffffffff;
	public static final int BORDER_DARK = 0xff373737;
	public static final int BORDER_DARKER = 0xff000000;
	public static final int RULE = BORDER;

	public static final int ACCENT = 0xffe8c86a;
	public static final int ACCENT_HOVER = 0xfff3dc98;
	public static final int ACCENT_SOFT = 0x40e8c86a;
	public static final int ACCENT_TEXT = 0xff2c2410;

	public static final int TEXT = 0xffe0e0e0;
	public static final int TEXT_MUTED = 0xffa0a0a0;
	public static final int TEXT_DIM = 0xff808080;
	public static final int TEXT_SHADOW = 0xff3f3f3f;
	public static final int SUCCESS = 0xff55ff55;
	public static final int SCRIM = 0xcc000000;

	public static final int PAD = 8;
	public static final int HEADER_H = 38;
	public static final int FOOTER_H = 30;
	public static final int GAP = 6;

	/**
	 * Corners are square: rounded draws a plain rectangle and does not read this value.
	 */
	public static final int RADIUS = 0;

	public static void hairline(GuiGraphicsExtractor g, int x, int y, int x2) {
		g.fill(x, y, x2, y + 1, BORDER);
	}

	public static void vline(GuiGraphicsExtractor g, int x, int y, int y2) {
		g.fill(x, y, x + 1, y2, BORDER);
	}

	public static void rounded(GuiGraphicsExtractor g, int x, int y, int x2, int y2, int color) {
		g.fill(x, y, x2, y2, color);
	}

	public static void shadow(GuiGraphicsExtractor g, int x, int y, int x2, int y2) {
		// Intentionally empty: no shadow is drawn.
	}

	/**
	 * panel and card draw the same raised box; well draws the sunken form on the same body color.
	 */
	public static void panel(GuiGraphicsExtractor g, int x, int y, int x2, int y2) {
		bevel(g, x, y, x2, y2, SURFACE_2, true);
	}

	public static void well(GuiGraphicsExtractor g, int x, int y, int x2, int y2) {
		bevel(g, x, y, x2, y2, SURFACE_2, false);
	}

	public static void card(GuiGraphicsExtractor g, int x, int y, int x2, int y2) {
		bevel(g, x, y, x2, y2, SURFACE_2, true);
	}

	public static void button(GuiGraphicsExtractor g, int x, int y, int x2, int y2, boolean hovered) {
		bevel(g, x, y, x2, y2, hovered ? SURFACE_HOVER : SURFACE_3, true);
	}

	public static void field(GuiGraphicsExtractor g, int x, int y, int x2, int y2, boolean focused) {
		bevel(g, x, y, x2, y2, FIELD, false);
		// A one-pixel accent outline drawn over the bevel's edges, so focus hides both the light
		// and the dark borders.
		if (focused) {
			g.fill(x, y, x2, y + 1, ACCENT);
			g.fill(x, y2 - 1, x2, y2, ACCENT);
			g.fill(x, y, x + 1, y2, ACCENT);
			g.fill(x2 - 1, y, x2, y2, ACCENT);
		}
	}

	public static void inset(GuiGraphicsExtractor g, int x, int y, int x2, int y2) {
		bevel(g, x, y, x2, y2, FIELD, false);
	}

	/**
	 * Raised draws light top and left edges, dark bottom and right edges, and a mid-tone line just
	 * inside the bottom and right. Sunken swaps light and dark and uses BORDER for the inner line.
	 * The top and left fills stop one pixel short so the light and dark edges do not overlap.
	 */
	public static void bevel(GuiGraphicsExtractor g, int x, int y, int x2, int y2, int fill, boolean raised) {
		g.fill(x, y, x2, y2, fill);
		int light = raised ? BORDER_LIGHT : BORDER_DARKER;
		int dark = raised ? BORDER_DARKER : BORDER_LIGHT;
		int mid = raised ? BORDER_DARK : BORDER;
		g.fill(x, y, x2 - 1, y + 1, light);
		g.fill(x, y, x + 1, y2 - 1, light);
		g.fill(x + 1, y2 - 1, x2, y2, dark);
		g.fill(x2 - 1, y + 1, x2, y2, dark);
		g.fill(x + 1, y2 - 2, x2 - 1, y2 - 1, mid);
		g.fill(x2 - 2, y + 1, x2 - 1, y2 - 1, mid);
	}
}
