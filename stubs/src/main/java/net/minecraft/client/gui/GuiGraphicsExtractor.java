// Stand-in for the game's GUI drawing target: it paints fills, gradients and text into an image (each character a
// solid 5x7 block in its colour) and keeps a list of what was drawn, so the example host can print it or save a PNG.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.ARGB;

public class GuiGraphicsExtractor {
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int argb, String text) {
        @Override
        public String toString() {
            return "text".equals(kind)
                    ? String.format("text \"%s\" at %d,%d #%08X", text, x1, y1, argb)
                    : String.format("%s %d,%d to %d,%d #%08X", kind, x1, y1, x2, y2, argb);
        }
    }

    private final BufferedImage image;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        drawn.add(new Drawn("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb, null));
        paint(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        drawn.add(new Drawn("gradient", x1, y1, x2, y2, argbTop, null));
        for (int y = y1; y < y2; y++) {
            float t = y2 - y1 <= 1 ? 0f : (float) (y - y1) / (y2 - y1 - 1);
            paint(x1, y, x2, y + 1, lerp(argbTop, argbBottom, t));
        }
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, Component.literal(text), x, y, argb, shadow);
    }

    /** A piece whose style has a colour is drawn in that colour, with the alpha of argb. */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        if (ARGB.alpha(argb) == 0) return;
        drawn.add(new Drawn("text", x, y, x + font.width(text), y + font.lineHeight, argb, text.getString()));
        int[] cursor = {x};
        text.visit((style, piece) -> {
            int color = style.getColor() == null ? argb : argb & 0xFF000000 | style.getColor().getValue();
            int advance = Font.ADVANCE + (style.isBold() ? 1 : 0);
            piece.codePoints().forEach(cp -> {
                if (!Character.isWhitespace(cp)) {
                    if (shadow && style.hasShadow()) paint(cursor[0] + 1, y + 1, cursor[0] + 6, y + 8, darken(color));
                    paint(cursor[0], y, cursor[0] + 5, y + 7, color);
                }
                cursor[0] += advance;
            });
            return Optional.empty();
        }, Style.EMPTY);
    }

    /**
     * Width is ignored and only the text is drawn, while the game can fill a backdrop of that
     * width behind the text.
     */
    public void textWithBackdrop(Font font, Component text, int x, int y, int width, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // The rectangle is pushed as given, while the game intersects it with the scissor already
        // on top of the stack.
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        // Popping an empty stack throws NoSuchElementException from ArrayDeque, while the game
        // throws IllegalStateException for a scissor stack underflow.
        scissors.pop();
    }

    private void paint(int x1, int y1, int x2, int y2, int argb) {
        int[] clip = scissors.isEmpty() ? new int[] {0, 0, guiWidth(), guiHeight()} : scissors.peek();
        int minX = Math.max(Math.max(x1, clip[0]), 0);
        int minY = Math.max(Math.max(y1, clip[1]), 0);
        int maxX = Math.min(Math.min(x2, clip[2]), guiWidth());
        int maxY = Math.min(Math.min(y2, clip[3]), guiHeight());
        float a = ARGB.alpha(argb) / 255f;
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                int under = image.getRGB(x, y);
                image.setRGB(x, y, 0xFF000000 | lerp(under, argb, a) & 0xFFFFFF);
            }
        }
    }

    private static int darken(int argb) {
        return argb & 0xFF000000 | (argb >> 2 & 0x3F3F3F);
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF;
            int b = to >>> shift & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }
}
