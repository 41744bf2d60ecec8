/*
 * Draws a timed win overlay from shared client state. ClientState.winStart marks when the win
 * began, and draw turns that into elapsed seconds each frame. After DURATION it resets winStart to
 * 0, so later calls return at once. One master alpha fades everything in over 0.35 s and out from
 * 7.8 s to 9 s. That alpha scales the dim backdrop, the confetti, the title, the run-time
 * subtitle, the rank line and the list of pick titles.
 */
package de.torridex.client;

import de.torridex.Lang;
import de.torridex.RouletteState;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Win screen: confetti, the run time, the rank and the picked achievements,
 * shown for a few seconds after {@code ClientState.winStart} is set.
 */
final class WinOverlay {

    private static final float DURATION = 9f;
    private static final int[] COLORS = {Gfx.GOLD, Gfx.GREEN, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFFFF};
    private static final int PIECES = 90;

    private WinOverlay() {}

    static void draw(GuiGraphicsExtractor g, Font font) {
        // A winStart of 0 means no win is showing; the overlay only animates if draw is called
        // every frame.
        if (ClientState.winStart == 0) return;
        float t = (System.currentTimeMillis() - ClientState.winStart) / 1000f;
        if (t > DURATION) {
            ClientState.winStart = 0;
            return;
        }
        int w = g.guiWidth(), h = g.guiHeight();
        float in = Gfx.clamp01(t / 0.35f);
        // Example: at t = 8.4, (8.4 - 7.8) / 1.2 = 0.5, so out is 0.5; it reaches 0 exactly at
        // DURATION.
        float out = 1f - Gfx.clamp01((t - 7.8f) / 1.2f);
        float master = in * out;

        g.fill(0, 0, w, h, Gfx.argb(0x000000, 0.35f * master));

        // Glitter: deterministic from the index, so nothing is allocated per frame.
        for (int n = 0; n < PIECES; n++) {
            // Speeds range from 45 to 114 px/s (n = 1 gives 82). y wraps over h + 30 and shifts up
            // 15, so pieces enter above the screen and leave below it.
            float speed = 45 + (n * 37) % 70;
            float x = ((n * 97) % 1000) / 1000f * w + (float) Math.sin(t * 1.6f + n) * 14f;
            float y = ((t * speed + (n * 53) % 400) % (h + 30)) - 15f;
            int size = 2 + (n % 3);
            int rgb = COLORS[n % COLORS.length];
            g.fill((int) x, (int) y, (int) x + size, (int) y + size * 2, Gfx.argb(rgb, master));
        }

        // The title starts 1.4 times its size and settles to 1 by 0.55 s.
        float pop = 1f + 0.4f * (1f - Gfx.easeOutCubic(Gfx.clamp01(t / 0.55f)));
        float cy = h * 0.30f;
        if (Gfx.visible(master)) {
            // The dark copy is drawn first, offset by 1 and 2 pixels, as a drop shadow.
            Gfx.centered(g, font, Lang.get("win.title"), true, w / 2f + 1f, cy + 2f, 3.4f * pop, Gfx.argb(0x3A2A00, master * 0.8f));
            Gfx.centered(g, font, Lang.get("win.title"), true, w / 2f, cy, 3.4f * pop, Gfx.argb(Gfx.GOLD_LIGHT, master));
        }
        float sub = Gfx.clamp01((t - 0.4f) / 0.4f) * master;
        if (Gfx.visible(sub)) {
            String time = RouletteState.format(ClientState.ticks);
            String text = Lang.get("win.subtitle").replace("%s", time);
            Gfx.centered(g, font, text, false, w / 2f, cy + 40f, 1.6f, Gfx.argb(0xFFFFFF, sub));
            // The rank sits 12 px below the pick list, at 13 px per row; three picks give cy +
            // 117.
            int rankY = Math.round(cy + 66 + ClientState.paths.size() * 13 + 12);
            // A rank of 0 draws no rank line.
            if (ClientState.rank > 0) {
                String rankText = Lang.get("win.rank").replace("%s", String.valueOf(ClientState.rank));
                Gfx.centered(g, font, rankText, true, w / 2f, rankY, 1.3f,
                    Gfx.argb(Gfx.GOLD_LIGHT, sub));
            } else if (ClientState.rank < 0) {
                Gfx.centered(g, font, Lang.get("win.norank"), false, w / 2f, rankY, 1f,
                    Gfx.argb(0x9A9A9A, sub));
            }
            List<String> paths = ClientState.paths;
            for (int i = 0; i < paths.size(); i++) {
                Gfx.centered(g, font, Gfx.title(paths.get(i)), false, w / 2f, cy + 66 + i * 13, 1f,
                    Gfx.argb(0x7FD67F, sub));
            }
        }
    }
}
