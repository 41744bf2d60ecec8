/*
 * Stateless helpers that the screens and overlays call for animation and drawing. The easing
 * functions turn a 0..1 progress value into a curved one, and argb packs a color with an alpha.
 * centered draws text around a point inside a pushed and popped pose transform. border frames a
 * rectangle using four fills. title and description turn an advancement path into translation keys
 * that the client's language files resolve.
 */
package de.torridex.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

// Drawing and easing helpers shared by all client UI pieces
final class Gfx {

    static final int GOLD = 0xFFC83D;
    static final int GOLD_LIGHT = 0xFFD24A;
    static final int GREEN = 0x55FF55;

    private Gfx() {
    }

    // === Easing and colors ===

    static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    static float easeOutCubic(float x) {
        float i = 1f - x;
        return 1f - i * i * i;
    }

    static float easeOutQuart(float x) {
        float i = 1f - x;
        return 1f - i * i * i * i;
    }

    static float smooth(float edge0, float edge1, float x) {
        // Hermite smoothstep over the clamped ratio. For example, edges 0 and 1 with x = 0.75 give
        // t = 0.75 and a result of 0.5625 * 1.5 = 0.84375.
        float t = clamp01((x - edge0) / (edge1 - edge0));
        return t * t * (3f - 2f * t);
    }

    // Slight overshoot: goes past 1.0 before settling
    static float easeOutBack(float x) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float p = x - 1f;
        // This gives 0 at x = 0 and 1 at x = 1, but rises above 1 in between. For example, x = 0.8
        // gives p = -0.2 and 2.70158 * -0.008 + 1.70158 * 0.04 ≈ 1.047.
        return 1f + c3 * p * p * p + c1 * p * p;
    }

    // RGB + alpha (0..1) as an ARGB int
    static int argb(int rgb, float alpha) {
        // Alpha is clamped, then scaled to a byte, so 0.5 becomes round(127.5) = 128 in the top
        // byte. The rgb value is masked to 24 bits, so any alpha byte already in it is dropped.
        int a = Math.round(clamp01(alpha) * 255f);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    static boolean visible(float alpha) {
        // Alpha below 8/255 (about 0.031) counts as not visible.
        return alpha * 255f >= 8f;
    }

    // === Draw helpers ===

    static FormattedCharSequence seq(String text, boolean bold) {
        MutableComponent c = Component.literal(text);
        if (bold) c = c.withStyle(ChatFormatting.BOLD);
        return c.getVisualOrderText();
    }

    static void centered(GuiGraphicsExtractor g, Font font, FormattedCharSequence seq,
                         float cx, float cy, float scale, int argb) {
        int w = font.width(seq);
        g.pose().pushMatrix();
        g.pose().translate(cx, cy);
        g.pose().scale(scale);
        // After translate and scale, shifting by half the width and half the line height centers
        // the text on (cx, cy) at any scale.
        g.text(font, seq, -w / 2, -font.lineHeight / 2, argb, true);
        g.pose().popMatrix();
    }

    static void centered(GuiGraphicsExtractor g, Font font, String text, boolean bold,
                         float cx, float cy, float scale, int argb) {
        centered(g, font, seq(text, bold), cx, cy, scale, argb);
    }

    // 1px outline (no filled background)
    static void border(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int color) {
        // The top and bottom rows span the full width, while the side columns skip the corner
        // pixels, so no pixel is filled twice.
        g.fill(x1, y1, x2, y1 + 1, color);
        g.fill(x1, y2 - 1, x2, y2, color);
        g.fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    // === Advancement text (from the client's own language files) ===

    static String title(String path) {
        // Slashes in the path become dots, so "a/b" looks up "advancements.a.b.title". This
        // returns the resolved String, while description returns a Component for wrapping.
        return Component.translatable("advancements." + path.replace('/', '.') + ".title").getString();
    }

    static Component description(String path) {
        return Component.translatable("advancements." + path.replace('/', '.') + ".description");
    }
}
