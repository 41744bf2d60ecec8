/*
 * Keeps two ranked lists of run times, one overall and one per advancement path; each insert sorts
 * by ticks, then epoch, and trims the list to KEEP. Both lists use one pipe-separated line format,
 * written by lineOf and read by parseLine. The same format serves the config file (saveFile,
 * loadFile) and network text (toPayload, fromPayload). Parsed boards are sorted once after every
 * line is read, so the order of the input lines does not matter.
 */
package de.torridex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * File-backed top-100 lists: overall runs and per-advancement times, the latter
 * keyed by advancement path. Both are capped at 100 entries each.
 * The file lives in the config directory, one record per line.
 */
public final class Leaderboard {

    /**
     * Rank cap for each list; insert drops anything past this many entries.
     */
    public static final int KEEP = 100;

    /**
     * One record; epoch is in seconds, as set by addOverall and addSplit.
     */
    public static final class Entry {
        public final long ticks;
        public final String names;
        public final long epoch;
        Entry(long ticks, String names, long epoch) {
            this.ticks = ticks;
            this.names = names;
            this.epoch = epoch;
        }
    }

    /**
     * Faster times come first, and equal times put the earlier epoch first, so a new entry that
     * ties an existing record is placed below it.
     */
    private static final Comparator<Entry> ORDER = Comparator
            .comparingLong((Entry e) -> e.ticks)
            .thenComparingLong(e -> e.epoch);

    /** The server's board, loaded from the file when the server starts. */
    public static Leaderboard SERVER = new Leaderboard();

    public final List<Entry> overall = new ArrayList<>();
    /**
     * Keyed by advancement path; a list is created on the first split for that path.
     */
    public final Map<String, List<Entry>> perAdvancement = new HashMap<>();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("achievement_roulette_leaderboard.txt");
    }

    /**
     * Pipes and line breaks would split a field or a record in lineOf, so they become spaces; the
     * result is then trimmed and cut to at most 60 characters.
     */
    public static String clean(String s) {
        s = s.replace('|', ' ').replace('\n', ' ').replace('\r', ' ').trim();
        return s.length() > 60 ? s.substring(0, 60) : s;
    }

    // ----- mutation (server) -----

    private static int insert(List<Entry> list, Entry e) {
        list.add(e);
        list.sort(ORDER);
        // Entry does not override equals, so indexOf finds this exact object; the 1-based rank is
        // taken before trimming.
        int rank = list.indexOf(e) + 1;
        while (list.size() > KEEP) list.remove(list.size() - 1);
        // A new entry slower than every run in a full list of 100 gets rank 101, is removed by the
        // loop above and reports 0, meaning not ranked.
        return rank > KEEP ? 0 : rank;
    }

    public int addOverall(long ticks, String names) {
        return insert(overall, new Entry(ticks, clean(names), System.currentTimeMillis() / 1000L));
    }

    public int addSplit(String path, long ticks, String names) {
        List<Entry> list = perAdvancement.computeIfAbsent(path, k -> new ArrayList<>());
        return insert(list, new Entry(ticks, clean(names), System.currentTimeMillis() / 1000L));
    }

    // ----- parsing -----

    private void parseLine(String line) {
        // The -1 limit keeps trailing empty fields, so a blank last field still counts toward the
        // length checks.
        String[] f = line.split("\\|", -1);
        try {
            // Lines with an unknown tag or too few fields are skipped; a non-numeric time or epoch
            // drops only that line, through the catch below.
            if (f[0].equals("overall") && f.length >= 4) {
                overall.add(new Entry(Long.parseLong(f[1]), f[2], Long.parseLong(f[3])));
            } else if (f[0].equals("split") && f.length >= 5) {
                perAdvancement.computeIfAbsent(f[1], k -> new ArrayList<>())
                        .add(new Entry(Long.parseLong(f[2]), f[3], Long.parseLong(f[4])));
            }
        } catch (NumberFormatException ignored) {}
    }

    private void sortAll() {
        overall.sort(ORDER);
        for (List<Entry> list : perAdvancement.values()) list.sort(ORDER);
    }

    /**
     * A null path writes an overall record; any other path writes a split record with the path as
     * the second field.
     */
    private static String lineOf(String path, Entry e) {
        return path == null
                ? "overall|" + e.ticks + "|" + e.names + "|" + e.epoch
                : "split|" + path + "|" + e.ticks + "|" + e.names + "|" + e.epoch;
    }

    // ----- file I/O (server) -----

    public static Leaderboard loadFile() {
        Leaderboard board = new Leaderboard();
        Path path = file();
        if (!Files.exists(path)) return board;
        try {
            // readAllLines returns nothing if the read fails, so a read error leaves the board
            // empty instead of half-filled.
            for (String line : Files.readAllLines(path)) board.parseLine(line);
        } catch (IOException e) {
            TorriDex.LOGGER.warn("Could not read leaderboard", e);
        }
        board.sortAll();
        return board;
    }

    public void saveFile() {
        StringBuilder sb = new StringBuilder();
        // Overall records come first, then split records in the map's iteration order; failures
        // are logged, not thrown.
        for (Entry e : overall) sb.append(lineOf(null, e)).append('\n');
        for (Map.Entry<String, List<Entry>> m : perAdvancement.entrySet()) {
            for (Entry e : m.getValue()) sb.append(lineOf(m.getKey(), e)).append('\n');
        }
        try {
            Path path = file();
            Files.createDirectories(path.getParent());
            Files.writeString(path, sb.toString());
        } catch (IOException e) {
            TorriDex.LOGGER.warn("Could not save leaderboard", e);
        }
    }

    // ----- network payload -----

    /** Serialises within a character budget, keeping whole lines. */
    public String toPayload(int maxOverall, int maxPer, int maxChars) {
        StringBuilder sb = new StringBuilder();
        // The first line that does not fit ends the whole payload, even if a later, shorter line
        // would still fit.
        for (int i = 0; i < overall.size() && i < maxOverall; i++) {
            if (!append(sb, lineOf(null, overall.get(i)), maxChars)) return sb.toString();
        }
        for (Map.Entry<String, List<Entry>> m : perAdvancement.entrySet()) {
            List<Entry> list = m.getValue();
            for (int i = 0; i < list.size() && i < maxPer; i++) {
                if (!append(sb, lineOf(m.getKey(), list.get(i)), maxChars)) return sb.toString();
            }
        }
        return sb.toString();
    }

    private static boolean append(StringBuilder sb, String line, int maxChars) {
        // The newline counts too: with 40 characters written, a 9-character line needs 50 and fits
        // a maxChars of 50, but a 10-character line does not.
        if (sb.length() + line.length() + 1 > maxChars) return false;
        sb.append(line).append('\n');
        return true;
    }

    public static Leaderboard fromPayload(String data) {
        Leaderboard board = new Leaderboard();
        for (String line : data.split("\n")) board.parseLine(line);
        board.sortAll();
        return board;
    }
}
