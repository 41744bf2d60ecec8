/*
 * Holds one round's state in static fields and stores it as a key=value text file in the world's
 * data folder. load first calls reset, then overrides each key it finds. It falls back to a fresh
 * state if the file cannot be read or does not hold exactly COUNT picks. The arrays done, rerolled
 * and splits are indexed like picks, so index i in each refers to the same achievement. Tick
 * counts are formatted as clock text at 20 ticks per second.
 */
package de.torridex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Shared round state. */
public final class RouletteState {

    /**
     * Phase codes; phase holds one of them, and save writes it as its integer value.
     */
    public static final int NONE = 0;
    public static final int ROLLING = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;

    /** Number of achievements per round. */
    public static final int COUNT = 3;

    public static int phase = NONE;
    public static long ticks = 0;

    public static List<String> picks = new ArrayList<>();
    public static boolean[] done = new boolean[COUNT];
    /** Which achievements have been rerolled. */
    public static boolean[] rerolled = new boolean[COUNT];
    /** A start has been requested. */
    public static boolean startRequested = false;
    /** Completion time per achievement in ticks; -1 = not yet done. */
    public static long[] splits = newSplits();
    /** Players flagged as cheaters. */
    public static Set<String> cheaters = new LinkedHashSet<>();
    /** Everyone who took part in the game. */
    public static Set<String> participants = new LinkedHashSet<>();
    /** Leaderboard rank of the last run: 0 = not ranked, 1 = best. */
    public static int finalRank = 0;

    /** Advancement paths in the pool. */
    public static List<String> pool = new ArrayList<>();

    private RouletteState() {}

    private static long[] newSplits() {
        long[] a = new long[COUNT];
        // -1 marks a split as not yet reached; a new long array starts at zero, which would read
        // as done at tick 0.
        Arrays.fill(a, -1);
        return a;
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.DATA).resolve("achievement_roulette.txt");
    }

    /**
     * Assigns a new instance to every collection and array instead of clearing it, so code that
     * still holds an old reference keeps the old values.
     */
    public static void reset() {
        phase = NONE;
        ticks = 0;
        picks = new ArrayList<>();
        rerolled = new boolean[COUNT];
        startRequested = false;
        done = new boolean[COUNT];
        splits = newSplits();
        cheaters = new LinkedHashSet<>();
        participants = new LinkedHashSet<>();
        finalRank = 0;
        pool = new ArrayList<>();
    }

    public static void load(MinecraftServer server) {
        // Resetting first means any key missing from the file keeps its fresh default.
        reset();
        Path path = file(server);
        if (!Files.exists(path)) return;
        try {
            for (String line : Files.readAllLines(path)) {
                int eq = line.indexOf('=');
                // Lines without '=' are skipped, and unknown keys fall into the empty default
                // branch.
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                switch (key) {
                    case "phase" -> phase = Integer.parseInt(value);
                    case "ticks" -> ticks = Long.parseLong(value);
                    case "picks" -> {
                        for (String s : value.split(",")) {
                            if (!s.isBlank()) picks.add(s.trim());
                        }
                    }
                    case "done" -> {
                        String[] parts = value.split(",");
                        // At most COUNT values are read; extra ones are ignored, missing ones keep
                        // their reset value, and any text other than true, in any case, reads as
                        // false.
                        for (int i = 0; i < parts.length && i < COUNT; i++) {
                            done[i] = Boolean.parseBoolean(parts[i].trim());
                        }
                    }
                    case "rerolled" -> {
                        String[] parts = value.split(",");
                        for (int i = 0; i < parts.length && i < COUNT; i++) {
                            rerolled[i] = Boolean.parseBoolean(parts[i].trim());
                        }
                    }
                    case "splits" -> {
                        String[] parts = value.split(",");
                        for (int i = 0; i < parts.length && i < COUNT; i++) {
                            splits[i] = Long.parseLong(parts[i].trim());
                        }
                    }
                    case "cheaters" -> addNames(cheaters, value);
                    case "players" -> addNames(participants, value);
                    case "rank" -> finalRank = Integer.parseInt(value);
                    default -> {}
                }
            }
            // A file without a full set of picks is discarded.
            if (picks.size() != COUNT) reset();
        } catch (IOException | RuntimeException e) {
            TorriDex.LOGGER.warn("Could not read state, starting fresh", e);
            reset();
        }
    }

    private static void addNames(Set<String> target, String value) {
        // Blank pieces, such as from an empty value or doubled commas, are skipped; the sets keep
        // first-seen order and drop duplicates.
        for (String name : value.split(",")) {
            if (!name.isBlank()) target.add(name.trim());
        }
    }

    public static void save(MinecraftServer server) {
        Path path = file(server);
        try {
            Files.createDirectories(path.getParent());
            StringBuilder doneText = new StringBuilder();
            for (int i = 0; i < COUNT; i++) {
                if (i > 0) doneText.append(',');
                doneText.append(done[i]);
            }
            StringBuilder rerolledText = new StringBuilder();
            for (int i = 0; i < COUNT; i++) {
                if (i > 0) rerolledText.append(',');
                rerolledText.append(rerolled[i]);
            }
            // Values are joined with commas, so a pick or name that contains a comma reads back as
            // two. Arrays.toString of {-1, 1200, -1} gives "[-1, 1200, -1]", and the regex strips
            // the brackets and spaces to leave "-1,1200,-1", which load splits on commas.
            String text = "phase=" + phase + "\n"
                    + "ticks=" + ticks + "\n"
                    + "picks=" + String.join(",", picks) + "\n"
                    + "done=" + doneText + "\n"
                    + "rerolled=" + rerolledText + "\n"
                    + "splits=" + Arrays.toString(splits).replaceAll("[\\[\\] ]", "") + "\n"
                    + "cheaters=" + String.join(",", cheaters) + "\n"
                    + "players=" + String.join(",", participants) + "\n"
                    + "rank=" + finalRank + "\n";
            // Overwrites the whole file; write failures are logged, not thrown.
            Files.writeString(path, text);
        } catch (IOException e) {
            TorriDex.LOGGER.warn("Could not save state", e);
        }
    }

    public static int doneCount() {
        int n = 0;
        for (boolean b : done) if (b) n++;
        return n;
    }

    /** With tenths of a second. */
    public static String formatPrecise(long ticks) {
        long totalSec = ticks / 20;
        long h = totalSec / 3600;
        long m = (totalSec / 60) % 60;
        long s = totalSec % 60;
        // Example: 73215 ticks is 3660 whole seconds, so h 1, m 1, s 0, and the 15 leftover ticks
        // give 7 tenths, printing "01:01:00.7"; hours do not wrap.
        long tenths = (ticks % 20) / 2; // ticks are 50 ms each, so one tenth of a second per 2 ticks
        return String.format("%02d:%02d:%02d.%d", h, m, s, tenths);
    }

    /**
     * Works like formatPrecise but drops the leftover ticks, so 73215 prints "01:01:00".
     */
    public static String format(long ticks) {
        long totalSec = ticks / 20;
        long h = totalSec / 3600;
        long m = (totalSec / 60) % 60;
        long s = totalSec % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

}
