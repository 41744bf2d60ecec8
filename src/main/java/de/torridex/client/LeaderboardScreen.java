/*
 * Shows leaderboards one page at a time. Page 0 holds the overall list, and each later page holds
 * one advancement that has entries, ordered by translated title. The constructor takes the board
 * once from ClientBoard.current() and passes it through setBoard, which builds the page list. The
 * buttons from init change the page index, wrapping at both ends, or close the screen. Each frame,
 * extractRenderState reads the current page to draw the heading, a description line, up to ten
 * ranked rows and a page counter.
 */
package de.torridex.client;

import de.torridex.Lang;
import de.torridex.Leaderboard;
import de.torridex.RouletteState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// Leaderboards: page 0 overall, then one page per advancement.
// Data comes from the server while on the server, otherwise from the local file.
public class LeaderboardScreen extends Screen {

    private static final int ROW_H = 14;
    private static final int GRAY = 0x8A8A8A;

    private final Screen parent;
    private Leaderboard board;
    /**
     * Index 0 is null for the overall page, and every other index is an advancement path. After
     * setBoard the list has at least one page, so step never takes floorMod by zero.
     */
    private final List<String> pages = new ArrayList<>();
    private int page = 0;

    public LeaderboardScreen(Screen parent) {
        super(Component.literal("Leaderboards"));
        this.parent = parent;
        setBoard(ClientBoard.current());
    }

    // Keeps the currently viewed page stable when the pages change
    private void setBoard(Leaderboard newBoard) {
        // The path of the viewed page is remembered first. On the first call the list is empty, so
        // this is null and the view starts at page 0.
        String current = (pages.isEmpty() || page >= pages.size()) ? null : pages.get(page);
        this.board = newBoard;
        this.pages.clear();
        this.pages.add(null); // page 0 = all advancements
        List<String> paths = new ArrayList<>();
        for (var e : board.perAdvancement.entrySet()) {
            // Advancements with an empty entry list get no page.
            if (!e.getValue().isEmpty()) paths.add(e.getKey());
        }
        // Pages are sorted by title in the client's language, so the order depends on the chosen
        // language.
        paths.sort(Comparator.comparing(Gfx::title));
        this.pages.addAll(paths);
        // If the remembered path no longer has a page, indexOf returns -1 and Math.max falls back
        // to page 0.
        int index = current == null ? 0 : pages.indexOf(current);
        this.page = Math.max(index, 0);
    }

    @Override
    protected void init() {
        int cx = this.width / 2, y = this.height - 28;
        this.addRenderableWidget(Button.builder(Component.literal("<"),
                b -> step(-1)).pos(cx - 120, y).size(30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal(Lang.get("lb.all_btn")),
                b -> page = 0).pos(cx - 86, y).size(52, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal(">"),
                b -> step(1)).pos(cx - 30, y).size(30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal(Lang.get("lb.back")),
                b -> onClose()).pos(cx + 10, y).size(110, 20).build());
    }

    private void step(int delta) {
        // floorMod wraps in both directions. With 5 pages, step(-1) from page 0 gives page 4, and
        // step(1) from page 4 gives page 0.
        page = Math.floorMod(page + delta, pages.size());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        float cx = this.width / 2.0f;

        Gfx.centered(g, this.font, Lang.get("lb.title"), true, cx, 24, 2f, Gfx.argb(Gfx.GOLD_LIGHT, 1f));
        Gfx.centered(g, this.font, Lang.get("lb.sub"), false, cx, 42, 1f, Gfx.argb(GRAY, 1f));

        // Local ranking hint in the top-right corner
        String local = Lang.get("lb.local");
        // Right-aligned: the text ends 10 px from the right edge.
        g.text(this.font, local, this.width - 10 - this.font.width(local), 10, 0xFF8A8A8A);

        // Page header: overall or advancement name
        String path = pages.get(page);
        String heading = path == null ? Lang.get("lb.all") : Gfx.title(path);
        Gfx.centered(g, this.font, heading, true, cx, 68, 1.6f, Gfx.argb(0xFFFFFF, 1f));

        if (path == null) {
            Gfx.centered(g, this.font, Lang.get("lb.hint_all"), false, cx, 86, 1f, Gfx.argb(GRAY, 1f));
        } else {
            // The description wraps to at most 320 px, less on narrow windows, and only its first
            // line is drawn.
            List<FormattedCharSequence> lines = this.font.split(
                    Gfx.description(path), Math.min(this.width - 40, 320));
            if (!lines.isEmpty()) {
                Gfx.centered(g, this.font, lines.get(0), cx, 86, 1f, Gfx.argb(GRAY, 1f));
            }
        }

        // Entries
        List<Leaderboard.Entry> entries = path == null
                ? board.overall : board.perAdvancement.getOrDefault(path, List.of());
        int top = 112;
        // The row count fits between y = 112 and 48 px above the bottom, with at least 1 and at
        // most 10 rows. For example, a height of 240 gives (240 - 48 - 112) / 14 = 5 rows.
        int maxRows = Math.max(1, Math.min(10, (this.height - 48 - top) / ROW_H));

        if (entries.isEmpty()) {
            Gfx.centered(g, this.font, Lang.get("lb.empty"), false, cx, top + 20, 1f, Gfx.argb(GRAY, 1f));
        }

        int x0 = this.width / 2 - 130;
        for (int i = 0; i < entries.size() && i < maxRows; i++) {
            Leaderboard.Entry e = entries.get(i);
            int y = top + i * ROW_H;
            // Ranks 1 to 3 get gold, silver and bronze, and their time and names take the same
            // color. Lower ranks have a gray rank number, a white time and light gray names.
            int rankColor = i == 0 ? 0xFFFFD24A : i == 1 ? 0xFFC8C8C8
                    : i == 2 ? 0xFFCD7F32 : 0xFF8A8A8A;
            int textColor = i < 3 ? rankColor : 0xFFFFFFFF;
            g.text(this.font, "#" + (i + 1), x0, y, rankColor);
            g.text(this.font, RouletteState.formatPrecise(e.ticks), x0 + 28, y, textColor);
            g.text(this.font, fit(e.names, 150), x0 + 100, y, i < 3 ? textColor : 0xFFC8C8C8);
        }

        // Page indicator
        Gfx.centered(g, this.font, (page + 1) + " / " + pages.size(), false, cx, this.height - 38, 1f, Gfx.argb(GRAY, 1f));

        // The superclass is called last, so the buttons are drawn on top of the list.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    // Cuts off long name lists with an ellipsis
    private String fit(String text, int maxWidth) {
        // Text that fits is returned unchanged. Otherwise characters are dropped from the end
        // until the text plus "..." fits, keeping at least one character.
        if (this.font.width(text) <= maxWidth) return text;
        String cut = text;
        while (cut.length() > 1 && this.font.width(cut + "...") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }
}
