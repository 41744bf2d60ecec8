/*
 * Draws, only while ClientState.hasRun() is true, a list stacked down from (10, 10). It starts
 * with the run timer and the leaderboard-eligibility label. Below that comes each rolled
 * advancement with a checkbox. Finished entries are struck through and take one row. Open entries
 * add up to two wrapped description lines, and y grows after every line so entries never overlap.
 */
package de.torridex.client;

import de.torridex.Lang;
import de.torridex.RouletteState;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

// Pause-screen overlay (top-left): timer plus the current advancement list
final class PauseList {

    private static final int MAX_W = 190;

    private PauseList() {
    }

    static void draw(GuiGraphicsExtractor g, Font font) {
        if (!ClientState.hasRun()) return;

        int x = 10, y = 10;

        // Timer row, with the leaderboard-eligibility status next to it
        String time = RouletteState.format(ClientState.ticks);
        // The timer turns green once the run is finished and stays gray while it is still running.
        int timeColor = ClientState.phase == RouletteState.FINISHED ? 0xFF55FF55 : 0xFF8A8A8A;
        g.text(font, time, x, y, timeColor);
        String status = Lang.get(ClientState.eligible ? "pause.lb_on" : "pause.lb_off");
        // The eligibility label starts 8 px after the measured timer width. It is dark gray when
        // the run counts for the leaderboard and red when it does not.
        g.text(font, status, x + font.width(time) + 8, y,
                ClientState.eligible ? 0xFF5E5E5E : 0xFFB05050);
        y += font.lineHeight + 7;

        for (int i = 0; i < ClientState.paths.size(); i++) {
            // ClientState.apply fills paths and done together, so the same index refers to the
            // same advancement in both lists.
            boolean done = ClientState.done.get(i);
            String path = ClientState.paths.get(i);

            // Checkbox
            checkbox(g, x, y + 1, done);

            // Advancement title, struck through and dimmed once completed
            String title = Gfx.title(path);
            int tx = x + 12;
            g.text(font, title, tx, y, done ? 0xFF6E9A6E : 0xFFFFFFFF);
            if (done) {
                // A 1 px line at y + 4 crosses the middle of the title.
                g.fill(tx, y + 4, tx + font.width(title), y + 5, 0xAA6E9A6E);
                y += font.lineHeight + 7;
            } else {
                // Description under open entries
                y += font.lineHeight + 1;
                // The wrap width is MAX_W minus 12 to match the tx indent, so description lines
                // end within 190 px of x.
                List<FormattedCharSequence> lines = font.split(Gfx.description(path), MAX_W - 12);
                for (int n = 0; n < lines.size() && n < 2; n++) {
                    g.text(font, lines.get(n), tx, y, 0xFF8A8A8A, false);
                    y += font.lineHeight + 1;
                }
                // An extra 6 px gap separates an open entry from the next one.
                y += 6;
            }
        }
    }

    // Filled box when done, outline when open
    private static void checkbox(GuiGraphicsExtractor g, int x, int y, boolean done) {
        // The 7 px box is drawn at y + 1 so it lines up with the text row.
        int size = 7;
        if (done) {
            g.fill(x, y, x + size, y + size, 0xFF6E9A6E);
        } else {
            Gfx.border(g, x, y, x + size, y + size, 0xFF8A8A8A);
        }
    }
}
