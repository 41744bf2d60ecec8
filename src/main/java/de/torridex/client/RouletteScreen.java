package de.torridex.client;

import de.torridex.ActionPayload;
import de.torridex.DonePayload;
import de.torridex.Lang;
import de.torridex.RouletteState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Slot-machine style roulette: three columns of achievement titles spin and
 * stop one after another on the picks. Once all columns have landed the player
 * may reroll each column once or start the run; after the start a 3-2-1-GO
 * countdown runs and the screen closes itself.
 */
public class RouletteScreen extends Screen {

    /* ------------------------------ timing ------------------------------ */

    private static final float INTRO = 0.90f;               // title rises in
    /** When the columns start spinning, in seconds after the screen opens. */
    private static final float SPIN_START = 0.90f;

    /** How long the first column spins; each further column stops one step later. */
    private static final float SPIN_FIRST = 2.6f;
    private static final float SPIN_STEP = 1.2f;

    private static final float COUNT_GAP = 1.7f;
    private static final float COUNT_STEP = 0.75f;          // 3 · 2 · 1
    private static final float GO_TIME = 0.6f;
    private static final float OUT_TIME = 0.45f;

    /* ------------------------------- layout ------------------------------ */

    private static final int ROW_H = 20;
    private static final int CARD_H = ROW_H * 3 + 4;        // three rows visible
    private static final int GAP = 12;

    /* ------------------------------- state ------------------------------- */

    private final int count = RouletteState.COUNT;
    private final List<String> picks;
    private final List<List<String>> reels = new ArrayList<>();
    private final Map<String, String> titles = new HashMap<>();
    // Rerolls settle faster than the initial scramble, and replay the same deceleration curve.
    private static final float RESPIN = 2.0f;
    private final float[] spinStart = new float[count];
    private final float[] spinEnd = new float[count];
    private final boolean[] rerollSent = new boolean[count];
    private final Button[] rerollButtons = new Button[count];
    private Button startButton;
    private boolean startSent = false;

    private float countBegin = -1f;
    private final Random random = new Random();
    /** Titles the reels draw their filler from: a copy of the pool plus every pick. */
    private List<String> source;
    private int cardW;
    private int cardLeft;
    private int cardTop;

    private long startMs = -1;
    /** Once a column lands it stays there: the server can re-roll it, never this screen. */
    private final boolean[] landed = new boolean[count];
    private final long[] landedAt = new long[count];
    private final int[] lastRow = new int[count];
    private final long[] lastTickMs = new long[count];
    private int lastCountIdx = -1;
    private boolean introSound = false;
    private boolean closed = false;
    private boolean allowClose = false;

    /**
     * Expects at least three picks, since the loop reads picks.get(0..2). The pool and the picks
     * are copied, so the caller's lists are never changed.
     */
    public RouletteScreen(List<String> picks, List<String> pool) {
        super(Component.literal("Roulette"));
        this.picks = new ArrayList<>(picks);
        // Picks missing from the pool are added so they can scroll by as well.
        this.source = new ArrayList<>(pool);
        for (String pick : picks) if (!this.source.contains(pick)) this.source.add(pick);
        for (int i = 0; i < count; i++) {
            // Reel lengths 26, 36 and 46 make later columns cover more rows, which keeps them
            // visibly moving until their later stop.
            reels.add(buildReel(26 + i * 10, picks.get(i)));
            spinStart[i] = SPIN_START;
            spinEnd[i] = stopAt(i);
        }
        for (int i = 0; i < count; i++) lastRow[i] = -1;
    }

    /** Filler never equals the pick, nor the title directly before it. */
    private List<String> buildReel(int length, String pick) {
        List<String> reel = new ArrayList<>();
        String previous = "";
        // Needs at least two titles in source besides the pick. With fewer, no candidate can pass
        // the checks and this loop never ends.
        while (reel.size() < length - 1) {
            String next = source.get(random.nextInt(source.size()));
            if (next.equals(previous) || next.equals(pick)) continue;
            reel.add(next);
            previous = next;
        }
        // The pick sits at index length-1 and the reel ends up length+2 long. That is why rowPos
        // and drawCard use size()-3 as the landing row: for 26 that is row 25.
        reel.add(pick);
        // Two rows after the pick, so the rows below it are not empty when it lands.
        for (int i = 0; i < 2; i++) {
            String next = source.get(random.nextInt(source.size()));
            reel.add(next.equals(pick) ? source.get(0) : next);
        }
        // Titles are resolved once per path and cached, so drawing never calls Gfx.title per
        // frame.
        for (String path : reel) titles.computeIfAbsent(path, Gfx::title);
        return reel;
    }

    private boolean allLanded() {
        for (boolean b : landed) if (!b) return false;
        return true;
    }

    // Columns stop one after another.
    private static float stopAt(int i) {
        // For example, the columns stop at 3.5 s, 4.7 s and 5.9 s after the screen opens.
        return SPIN_START + SPIN_FIRST + SPIN_STEP * i;
    }

    /** When the countdown begins — after the LAST column has stopped and a beat has passed. */
    private float countStart() {
        // countBegin is -1 until update sets it, so callers check countBegin >= 0 first.
        return countBegin;
    }

    private float goStart() {
        // Three digits of 0.75 s each: GO shows 2.25 s after countBegin, the fade-out starts 0.6 s
        // later, and the screen closes 0.45 s after that, 3.3 s in all.
        return countBegin + COUNT_STEP * 3;
    }

    private float outStart() {
        return goStart() + GO_TIME;
    }

    /**
     * Where a column's scroll position is (in rows) at time t: it eases out and
     * ends with the pick on the centre row.
     */
    private float rowPos(int i, float t) {
        // Clamped, so the reel stays at row 0 before its start and rests exactly on the pick row
        // after spinEnd.
        float p = Gfx.clamp01((t - spinStart[i]) / (spinEnd[i] - spinStart[i]));
        // The ease is multiplied by a ramp over the first 6 % of progress, so the reel does not
        // jump to full speed in its first frame.
        float scroll = Gfx.easeOutQuart(p) * Gfx.smooth(0f, 0.06f, p);
        return (reels.get(i).size() - 3) * scroll;
    }

    /* ------------------------------- render ------------------------------ */

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        long now = System.currentTimeMillis();
        if (startMs < 0) startMs = now;
        // Time is measured from the first rendered frame, not from construction, so a slow open
        // does not skip the intro.
        float t = (now - startMs) / 1000f;

        float intro = Gfx.easeOutCubic(Gfx.clamp01(t / INTRO));
        float outro = countBegin < 0 ? 0f : Gfx.clamp01((t - outStart()) / OUT_TIME);
        float master = intro * (1f - outro);

        update(t, now);
        updateButtons();

        int w = this.width, h = this.height;
        g.fill(0, 0, w, h, Gfx.argb(0x000000, 0.60f * master));

        drawTitle(g, w, h, t, intro, master);
        int cw = this.cardW, left = this.cardLeft, top = this.cardTop;
        for (int i = 0; i < count; i++) {
            int x = left + i * (cw + GAP);
            int slide = Math.round((1f - intro) * 26 + i * (1f - intro) * 6);
            drawCard(g, i, x, top + slide, cw, t, now, master);
        }
        drawCountdown(g, w, h, t, master);

        // The hint shows while the player can still reroll or start.
        if (allLanded() && countBegin < 0 && !ClientState.started && Gfx.visible(master)) {
            Gfx.centered(g, this.font, Lang.get("roulette.hint"), false, w / 2f,
                top + CARD_H + 46 + 18 + 44, 1f, Gfx.argb(0xBBBBBB, master));
        }

        // closed guards the send: DonePayload goes out once, even if another frame renders before
        // the screen is replaced. allowClose must be set first, or onClose would refuse.
        if (countBegin >= 0 && t >= outStart() + OUT_TIME && !closed) {
            closed = true;
            allowClose = true;
            ClientPlayNetworking.send(new DonePayload("done"));
            Sfx.play("ui.toast.out", 1f, 0.8f);
            minecraft.gui.setScreen(null);
        }
    }

    /** All sound and landing bookkeeping lives here, not in the draw code. */
    private void update(float t, long now) {
        if (!introSound) {
            introSound = true;
            Sfx.play("ui.toast.in", 1f, 0.9f);
        }

        // Re-roll respin: the server re-rolled one column, so this screen must
        // spin that same column once more — without wiping the others.
        for (int i = 0; i < count && i < ClientState.paths.size(); i++) {
            String fresh = ClientState.paths.get(i);
            // A change in ClientState.paths is the only signal of a server reroll. Unchanged slots
            // are skipped, so the other columns keep their state.
            if (fresh.equals(picks.get(i))) continue;
            picks.set(i, fresh);
            if (!source.contains(fresh)) source.add(fresh);          // the new pick may not be in the pool yet
            // The new reel is shorter (22 rows, landing on row 21) because it must settle within
            // RESPIN seconds.
            reels.set(i, buildReel(22, fresh));
            // The small offset keeps progress at 0 on this frame, so the bass hit is not doubled by
            // a tick.
            spinStart[i] = t + 0.05f;
            spinEnd[i] = spinStart[i] + RESPIN;
            landed[i] = false;
            lastRow[i] = -1;
            Sfx.play("block.note_block.bass", 0.8f, 0.7f);
        }

        // Once the run has started and every column stands, the countdown
        // begins a short beat after the last stop.
        if (ClientState.started && countBegin < 0 && allLanded()) {
            float latest = 0f;
            for (int i = 0; i < count; i++) latest = Math.max(latest, spinEnd[i]);
            // Never in the past: if the last stop was long ago, the countdown starts now instead
            // of skipping digits.
            countBegin = Math.max(t, latest + 0.4f);
        }

        // Landing and tick sounds per column.
        for (int i = 0; i < count; i++) {
            // progress is only used to tell whether the spin has begun. Before spinStart it is
            // negative and no ticks play.
            float progress = (t - spinStart[i]) / (spinEnd[i] - spinStart[i]);
            if (!landed[i] && t >= spinEnd[i]) {
                landed[i] = true;
                landedAt[i] = now;
                float[] pitches = {0.85f, 1.00f, 1.25f};
                Sfx.play("block.note_block.chime", pitches[i % pitches.length], 1f);
                Sfx.play("entity.experience_orb.pickup", 0.9f + i * 0.15f, 0.5f);
            } else if (!landed[i] && progress > 0f) {
                // The ticking slows with the reels instead of turning into a wall.
                int row = Math.round(rowPos(i, t));
                // A tick plays only when the centre row changes, and at least 55 ms apart. That
                // caps the sound at about 18 ticks per second while the reel is fast.
                if (row != lastRow[i] && now - lastTickMs[i] >= 55) {
                    lastRow[i] = row;
                    lastTickMs[i] = now;
                    Sfx.play("block.note_block.hat", 1.5f, 0.22f);
                }
            }
        }

        // A distinct tone for each number, and for GO.
        if (countBegin >= 0 && t >= countStart()) {
            int idx = (int) Math.floor((t - countStart()) / COUNT_STEP);
            // Index 3 means GO and stays there. Each index plays its tone once because
            // lastCountIdx remembers the last one.
            idx = Math.min(idx, 3);
            if (idx != lastCountIdx) {
                lastCountIdx = idx;
                if (idx < 3) Sfx.play("block.note_block.pling", 1f, 0.8f);
                else {
                    Sfx.play("block.note_block.pling", 1.8f, 1f);
                    Sfx.play("entity.player.levelup", 1f, 0.6f);
                }
            }
        }
    }

    private void drawTitle(GuiGraphicsExtractor g, int w, int h, float t, float intro, float master) {
        float y = h * 0.13f + (1f - intro) * -14f;
        if (Gfx.visible(master)) {
            Gfx.centered(g, this.font, Lang.get("roulette.title"), true, w / 2f, y, 2.4f, Gfx.argb(Gfx.GOLD_LIGHT, master));
            // Keep a clear orange stroke between the title and further text.
            int lineW = Math.round(150 * intro);
            g.fill(w / 2 - lineW, (int) (y + 16), w / 2 + lineW, (int) (y + 16) + 1,
                Gfx.argb(Gfx.GOLD, master * 0.9f));
        }
        float sub = Gfx.clamp01((t - 0.50f) / 0.5f) * master;
        if (Gfx.visible(sub))
            Gfx.centered(g, this.font, Lang.get("roulette.subtitle"), false, w / 2f, y + 28, 1f, Gfx.argb(0xBBBBBB, sub));
    }

    private void drawCard(GuiGraphicsExtractor g, int i, int x, int y, int cw, float t, long now, float master) {
        float sinceLand = landed[i] ? (now - landedAt[i]) / 1000f : -1f;

        // The card springs open the moment it locks in.
        float bump = landed[i] ? (float) Math.sin(Math.PI * Gfx.clamp01(sinceLand / 0.35f)) * 3f : 0f;
        int b = Math.round(bump);
        int x1 = x - b, x2 = x + cw + b, y1 = y - b, y2 = y + CARD_H + b;

        float goldMix = landed[i] ? Gfx.clamp01(sinceLand / 0.25f) : 0f;
        int frame = mix(0x4A4A5A, Gfx.GOLD, goldMix);
        g.fill(x1, y1, x2, y2, Gfx.argb(0x101018, 0.94f * master));
        Gfx.border(g, x1, y1, x2, y2, Gfx.argb(frame, master));

        float cx = x + cw / 2f;
        float cy = y + CARD_H / 2f;

        // Golden payline highlight, drawn before the text but after the background.
        int payline = landed[i] ? Gfx.GOLD : 0xFFFFFF;
        float paylineAlpha = (landed[i] ? 0.20f : 0.08f) * master;
        g.fill(x + 2, Math.round(cy - ROW_H * 0.5f), x2 - b - 2, Math.round(cy + ROW_H * 0.5f), Gfx.argb(payline, paylineAlpha));

        g.enableScissor(x + 2, y + 2, x2 - b - 2, y2 - b - 2);
        float row = rowPos(i, t);
        // Speed is a finite difference over 30 ms in rows per second. Blur reaches its full value
        // at 26 rows/s.
        float speed = Math.abs(rowPos(i, t + 0.03f) - row) / 0.03f;
        float blur = Gfx.clamp01(speed / 26f);

        List<String> reel = reels.get(i);
        // Same landing row as in rowPos: size()-3.
        int target = reel.size() - 3;
        int near = Math.round(row);
        // Only seven rows around the centre are visited. The fade hides anything more than 2.2
        // rows away anyway.
        for (int k = near - 3; k <= near + 3; k++) {
            if (k < 0 || k >= reel.size()) continue;
            float offset = k - row;                       // < 0 above the centre
            float distance = Math.abs(offset);
            float fade = Gfx.clamp01(1f - distance / 2.2f);
            float alpha = fade * (1f - 0.5f * blur) * master;
            if (!Gfx.visible(alpha)) continue;

            // Rows shrink away from the centre; the landed pick is drawn in gold.
            float scale = 1f - 0.16f * Math.min(1f, distance);
            boolean isResult = landed[i] && k == target;

            int rgb = isResult ? Gfx.GOLD_LIGHT : (distance < 0.5f ? 0xFFFFFF : 0xC8C8C8);
            var seq = Gfx.seq(titles.get(reel.get(k)), isResult);
            int tw = Math.max(1, font.width(seq));
            // Long titles are scaled down to fit within the card minus 26 px, the room taken by
            // the arrows. Short titles are never enlarged.
            float fit = Math.min(1f, (cw - 26) / (float) tw);
            Gfx.centered(g, this.font, seq, cx, cy + offset * ROW_H, scale * fit, Gfx.argb(rgb, alpha));
        }

        // The stop flash — one pulse, no stroboscopic fog that buries the locked card.
        if (landed[i]) {
            float a = Math.max(0f, 1f - sinceLand / 0.45f) * 0.38f * master;
            if (Gfx.visible(a))
                g.fill(x + 2, y + 2, x2 - b - 2, y2 - b - 2, Gfx.argb(0xFFFFFF, a));
        }
        g.disableScissor();

        // Payline arrows left and right, flanking the payline highlight.
        int arrow = landed[i] ? Gfx.GOLD : 0x888888;
        int ayc = Math.round(cy);
        for (int r = -4; r <= 4; r++) {
            // Row r gets length 5-|r|, which gives a 9 px tall triangle with its 5 px tip on the
            // centre line.
            int len = 5 - Math.abs(r);
            g.fill(x + 4, ayc + r, x + 4 + len, ayc + r + 1, Gfx.argb(arrow, master));
            g.fill(x2 - b - 4 - len, ayc + r, x2 - b - 4, ayc + r + 1, Gfx.argb(arrow, master));
        }

        // The description reveals itself once the column is settled.
        if (landed[i]) {
            float d = Gfx.clamp01((sinceLand - 0.15f) / 0.45f) * master;
            if (Gfx.visible(d)) {
                List<FormattedCharSequence> lines =
                    font.split(Gfx.description(picks.get(i)), cw - 8);
                int ly = y + CARD_H + 10 + Math.round((1f - Gfx.easeOutCubic(d)) * 5);
                for (int n = 0; n < lines.size() && n < 3; n++) {
                    Gfx.centered(g, this.font, lines.get(n), cx, ly + n * (font.lineHeight + 2),
                        1f, Gfx.argb(0xB8B8B8, d));
                }
            }
        }
    }

    /**
     * 3 · 2 · 1 · GO. The number pops in with an overshoot and each digit fades
     * out again before the next.
     */
    private void drawCountdown(GuiGraphicsExtractor g, int w, int h, float t, float master) {
        if (countBegin < 0 || t < countStart()) return;
        float local = t - countStart();
        int idx = Math.min((int) Math.floor(local / COUNT_STEP), 3);
        // For GO, the local time keeps counting from its start, because GO never fades and has no
        // next digit.
        float lt = idx < 3 ? local - idx * COUNT_STEP : local - (3 * COUNT_STEP);

        float pop = Gfx.easeOutBack(Gfx.clamp01(lt / 0.30f));
        float scale = (idx < 3 ? 4.2f : 5.0f) * (0.55f + 0.45f * pop);
        float alpha = master;
        if (idx < 3 && lt > 0.55f) alpha *= 1f - Gfx.clamp01((lt - 0.55f) / 0.2f); // quick breath out
        if (!Gfx.visible(alpha)) return;

        float y = h * 0.82f;
        String text = idx < 3 ? String.valueOf(3 - idx) : Lang.get("roulette.go");
        int rgb = idx < 3 ? 0xFFFFFF : Gfx.GREEN;
        Gfx.centered(g, this.font, text, true, w / 2f, y, scale, Gfx.argb(rgb, alpha));

        // The second under the digit runs out like a burning fuse.
        if (idx < 3) {
            int bw = 44;
            // The bar is 88 px wide (bw is the half width) and empties over one COUNT_STEP.
            int filled = Math.round(bw * 2 * (1f - Gfx.clamp01(lt / COUNT_STEP)));
            int by = (int) (y + 26);
            g.fill(w / 2 - bw, by, w / 2 + bw, by + 2, Gfx.argb(0xFFFFFF, 0.15f * alpha));
            g.fill(w / 2 - bw, by, w / 2 - bw + filled, by + 2, Gfx.argb(Gfx.GOLD, alpha));
        }
    }

    private static int mix(int a, int b, float f) {
        // Linear blend per RGB channel; alpha is dropped. With f=0.5, 0x000000 and 0xFFFFFF give
        // 0x808080 (127.5 rounds to 128).
        int r = Math.round(((a >> 16) & 0xFF) * (1 - f) + ((b >> 16) & 0xFF) * f);
        int gr = Math.round(((a >> 8) & 0xFF) * (1 - f) + ((b >> 8) & 0xFF) * f);
        int bl = Math.round((a & 0xFF) * (1 - f) + (b & 0xFF) * f);
        return (r << 16) | (gr << 8) | bl;
    }

    /* ------------------------------- widgets ----------------------------- */

    // One reroll button per column plus the start button; updateButtons shows
    // them once every column has landed.
    @Override
    protected void init() {
        // At most 200 px per card, with 20 px margins and two gaps. A 400 px wide GUI gives
        // (400-40-24)/3 = 112.
        int cw = this.cardW = Math.min(200, (this.width - 40 - GAP * 2) / count);
        int total = cw * count + GAP * (count - 1);
        this.cardLeft = (this.width - total) / 2;
        this.cardTop = (int) (this.height * 0.40f) - CARD_H / 2;
        int buttonY = cardTop + CARD_H + 46;
        for (int i = 0; i < count; i++) {
            final int slot = i;
            int w = Math.min(110, cw - 10);
            int bx = cardLeft + i * (cw + GAP) + (cw - w) / 2;
            Button button = Button.builder(Component.literal(Lang.get("roulette.reroll")), b -> {
                // Checks both the local flag and the server's record, so a slot is rerolled at
                // most once even before the server answers.
                if (rerollSent[slot] || ClientState.rerolled[slot]) return;
                rerollSent[slot] = true;
                ClientPlayNetworking.send(new ActionPayload("reroll:" + slot));
            }).pos(bx, buttonY).size(w, 18).build();
            button.visible = false;
            rerollButtons[i] = button;
            addRenderableWidget(button);
        }
        startButton = Button.builder(Component.literal(Lang.get("roulette.start")), b -> {
            if (startSent) return;
            startSent = true;
            ClientPlayNetworking.send(new ActionPayload("start"));
        }).pos(this.width / 2 - 60, buttonY + 30).size(120, 22).build();
        startButton.visible = false;
        addRenderableWidget(startButton);
    }

    /** Buttons appear only once every pick is on the table and nobody has started yet. */
    private void updateButtons() {
        // startSent hides the buttons right after the click, before the server confirms with
        // ClientState.started.
        boolean choosing = allLanded() && countBegin < 0 && !ClientState.started && !startSent;
        for (int i = 0; i < count; i++) {
            boolean used = rerollSent[i] || ClientState.rerolled[i];
            rerollButtons[i].visible = choosing;
            rerollButtons[i].active = !used;
            // The label is set every frame, so it follows ClientState.rerolled whenever the server
            // updates it.
            rerollButtons[i].setMessage(Component.literal(Lang.get(used ? "roulette.used" : "roulette.reroll")));
        }
        startButton.visible = choosing;
    }

    /**
     * Closing only happens once allowClose is set when the countdown ends, so Esc cannot leave the
     * roulette early.
     */
    @Override
    public void onClose() {
        // Esc does nothing; the screen closes itself after the countdown.
        if (allowClose) minecraft.gui.setScreen(null);
    }
}
