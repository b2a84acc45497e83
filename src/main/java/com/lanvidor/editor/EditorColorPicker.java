/*
 * Renders an HSV color picker inside its bounds and turns mouse input into colors exchanged as
 * #RRGGBB strings. A saturation/value square fills the top, with saturation across and value down,
 * and a hue strip sits below it. setBounds must run before paint or input so the layout helpers
 * see real sizes. A press inside the bounds starts a drag, drag keeps updating until release, and
 * each update hands the new hex string to the caller's consumer.
 */
package com.lanvidor.editor;

import java.awt.Color;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/** Small HSV picker used by the editor panels. Colors are exchanged as #RRGGBB strings. */
public final class EditorColorPicker {
	private static final int PAD = 3;
	private static final int HUE_H = 6;

	/**
	 * Current color as HSB components, each in 0..1; paint, hex and the input handlers all read
	 * this shared state.
	 */
	private float hue = 0.12f;
	private float saturation = 0.85f;
	private float value = 1f;
	private boolean dragging;
	private int x, y, width, height;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setFromHex(String hex) {
		try {
			String raw = hex.startsWith("#") ? hex.substring(1) : hex;
			// Parsing fails on bad text or more than eight hex digits, and the catch then leaves
			// the current color as it was; with eight digits the shifts below ignore the top byte.
			int rgb = Integer.parseUnsignedInt(raw, 16);
			float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
			this.hue = hsb[0];
			this.saturation = hsb[1];
			this.value = hsb[2];
		} catch (Exception ignored) {
		}
	}

	public String hex() {
		// HSBtoRGB sets the alpha byte, so it is masked off before zero-padded uppercase
		// formatting.
		return String.format("#%06X", Color.HSBtoRGB(hue, saturation, value) & 0xffffff);
	}

	public void paint(GuiGraphicsExtractor g) {
		EditorTheme.inset(g, x, y, x + width, y + height);
		int areaH = areaHeight();
		int areaW = areaWidth();
		int originX = x + PAD;
		int originY = y + PAD;

		for (int px = 0; px < areaW; px++) {
			// Column 0 is saturation 0 and the last column is saturation 1; max(1, ...) avoids
			// dividing by zero when the area is one pixel wide.
			float s = (float) px / Math.max(1, areaW - 1);
			int top = opaque(Color.HSBtoRGB(hue, s, 1f));
			g.fillGradient(originX + px, originY, originX + px + 1, originY + areaH, top, 0xff000000);
		}

		// Marker: a 5x5 light square with a 3x3 dark center, placed at the current saturation and
		// value.
		int cx = originX + Math.round(saturation * (areaW - 1));
		int cy = originY + Math.round((1f - value) * (areaH - 1));
		g.fill(cx - 2, cy - 2, cx + 3, cy + 3, EditorTheme.BORDER_LIGHT);
		g.fill(cx - 1, cy - 1, cx + 2, cy + 2, EditorTheme.BORDER_DARKER);

		int hueY = hueBarY();
		for (int px = 0; px < areaW; px++) {
			float h = (float) px / Math.max(1, areaW - 1);
			g.fill(originX + px, hueY, originX + px + 1, hueY + HUE_H, opaque(Color.HSBtoRGB(h, 1f, 1f)));
		}
		int hx = originX + Math.round(hue * (areaW - 1));
		g.fill(hx - 1, hueY - 1, hx + 2, hueY + HUE_H + 1, EditorTheme.ACCENT);
	}

	public boolean press(double mx, double my, Consumer<String> changed) {
		if (!contains(mx, my)) return false;
		dragging = true;
		update(mx, my, changed);
		return true;
	}

	public boolean drag(double mx, double my, Consumer<String> changed) {
		if (!dragging) return false;
		update(mx, my, changed);
		return true;
	}

	public void release() {
		dragging = false;
	}

	private void update(double mx, double my, Consumer<String> changed) {
		int areaH = areaHeight();
		int areaW = areaWidth();
		int hueY = hueBarY();
		// Anything from two pixels above the hue strip downward sets hue; anything above sets
		// saturation and value. With areaW 100, a pointer 50 pixels right of the area's left edge
		// gives 50/99, about 0.505.
		if (my >= hueY - 2) {
			this.hue = Mth.clamp((float) ((mx - x - PAD) / Math.max(1, areaW - 1)), 0f, 1f);
		} else {
			this.saturation = Mth.clamp((float) ((mx - x - PAD) / Math.max(1, areaW - 1)), 0f, 1f);
			this.value = Mth.clamp(1f - (float) ((my - y - PAD) / Math.max(1, areaH - 1)), 0f, 1f);
		}
		changed.accept(hex());
	}

	private int areaWidth() {
		return Math.max(1, width - PAD * 2);
	}

	private int areaHeight() {
		// Never below 14 pixels. For height 60 this gives 45, which puts the hue strip at y+51 to
		// y+57 and leaves PAD below it.
		return Math.max(14, height - PAD * 2 - HUE_H * 3 / 2);
	}

	private int hueBarY() {
		return y + PAD * 2 + areaHeight();
	}

	private boolean contains(double mx, double my) {
		return mx >= x && mx < x + width && my >= y && my < y + height;
	}

	private static int opaque(int rgb) {
		return 0xff000000 | (rgb & 0xffffff);
	}
}
