package de.torridex.client;

import de.torridex.RouletteState;
import de.torridex.StatePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client mirror of the server's roulette state, filled only by apply and cleared by reset on
 * disconnect.
 */
final class ClientState {

    static int phase = RouletteState.NONE;
    static long ticks = 0L;
    static final List<String> paths = new ArrayList<>();
    static final List<Boolean> done = new ArrayList<>();
    static List<String> pool = new ArrayList<>();
    static boolean eligible = true;
    static int rank = 0;

    // Roll coordination: a pending roll opens the roulette screen once
    static boolean pendingRoll = false;
    static boolean rollShown = false;
    /**
     * One flag per roll slot; apply reads at most three characters.
     */
    static final boolean[] rerolled = new boolean[RouletteState.COUNT];
    // Whether the run has started; only kept while in phase 1
    static boolean started = false;

    static long winStart = 0L;

    private ClientState() {
    }

    /**
     * Clears everything apply can set, so a new server or world starts with no run, no pending
     * roll and no win overlay.
     */
    static void reset() {
        phase = RouletteState.NONE;
        ticks = 0L;
        paths.clear();
        done.clear();
        pool = new ArrayList<>();
        eligible = true;
        rank = 0;
        pendingRoll = false;
        rollShown = false;
        Arrays.fill(rerolled, false);
        started = false;
        winStart = 0L;
    }

    // Whether to show the timer, win image and pause list
    static boolean hasRun() {
        // Phase 2 or later with at least one advancement; phase 0 or 1 never shows the HUD.
        return phase >= RouletteState.RUNNING && !paths.isEmpty();
    }

    static void apply(StatePayload payload) {
        try {
            // Fields are separated by "|"; the -1 limit keeps trailing empty fields, so
            // "2|100|0|a=1|" still has an empty pool field at index 4.
            String[] parts = payload.data().split("\\|", -1);
            // Previous state, to detect changes that play sounds
            int oldPhase = phase;
            // Copy taken before done is cleared, so newly completed entries can be found below.
            List<Boolean> oldDone = new ArrayList<>(done);

            phase = Integer.parseInt(parts[0]);
            ticks = Long.parseLong(parts[1]);
            boolean animate = parts[2].equals("1");

            paths.clear();
            done.clear();
            // Entries look like "path=1" for done; a missing or other value counts as open. Blank
            // pieces from an empty list are skipped.
            for (String part : parts[3].split(",")) {
                if (part.isBlank()) continue;
                String[] kv = part.split("=");
                paths.add(kv[0]);
                done.add(kv.length > 1 && kv[1].equals("1"));
            }

            List<String> newPool = new ArrayList<>();
            for (String part : parts[4].split(",")) {
                if (!part.isBlank()) newPool.add(part);
            }
            pool = newPool;

            // Optional fields: leaderboard eligibility + rank
            if (parts.length > 6) {
                eligible = parts[5].equals("1");
                rank = Integer.parseInt(parts[6]);
            }

            // Optional fields: reroll flags + whether the run has started at all
            if (parts.length > 8) {
                // Shorter flag strings only update the leading slots; the rest keep their old
                // values.
                for (int i = 0; i < RouletteState.COUNT && i < parts[7].length(); i++) {
                    rerolled[i] = parts[7].charAt(i) == '1';
                }
                started = parts[8].equals("1");
            }

            // Mark a roll to be shown; the tick handler opens the roulette later
            if (phase != RouletteState.ROLLING) started = false;
            // A roll needs exactly three paths and is queued once until reset clears rollShown.
            if (animate && phase == RouletteState.ROLLING && paths.size() == RouletteState.COUNT && !rollShown) {
                pendingRoll = true;
            }

            // Completion fanfare
            if (phase == RouletteState.FINISHED && oldPhase == RouletteState.RUNNING) {
                winStart = System.currentTimeMillis();
                Sfx.play("ui.toast.challenge_complete", 1f, 1f);
                Sfx.play("entity.player.levelup", 1f, 0.8f);
            } else if (oldPhase == RouletteState.RUNNING) {
                // Compares only indices present in both lists, and plays one sound per newly done
                // entry.
                for (int i = 0; i < done.size() && i < oldDone.size(); i++) {
                    if (done.get(i) && !oldDone.get(i)) {
                        Sfx.play("entity.experience_orb.pickup", 1.2f, 1f);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // Malformed packet: ignore it instead of crashing
        }
    }
}
