/*
 * Checks Leaderboard on its own: entries sort fastest first, and a board survives a round trip
 * through the saved file and through the text payload. A payload cut to a character budget keeps
 * only whole lines. Add calls report a 1-based rank, or 0 when the entry falls off a full list.
 * The two describe helpers flatten a board into one string per list, so a whole board compares in
 * a single assertEquals.
 */
package de.torridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

class LeaderboardTest {

	/**
	 * Renders a list as "ticks names" items joined by ", ", so 700 Carol then 900 Alice, Bob gives
	 * "700 Carol, 900 Alice, Bob"; the comma inside a team's names is kept as it is.
	 */
	private static String describe(List<Leaderboard.Entry> entries) {
		return entries.stream().map(e -> e.ticks + " " + e.names).collect(Collectors.joining(", "));
	}

	/**
	 * The keys are "overall" plus each advancement path that holds at least one split, so a path
	 * with no entries never appears.
	 */
	private static Map<String, String> describe(Leaderboard board) {
		Map<String, String> out = new TreeMap<>();
		out.put("overall", describe(board.overall));
		board.perAdvancement.forEach((path, list) -> out.put(path, describe(list)));
		return out;
	}

	@Test
	void boardSurvivesTheFileAndThePayload() throws Exception {
		// The game directory points at a fresh temp folder before saveFile, so the file written
		// and read back belongs to this run of the test.
		FabricLoader.getInstance().setGameDir(Files.createTempDirectory("roulette"));
		Leaderboard board = new Leaderboard();
		board.addOverall(900, "Alice, Bob");
		board.addOverall(700, "Carol");
		board.addSplit("story/mine_stone", 120, "Alice");
		board.addSplit("story/mine_stone", 80, "Bob");
		board.addSplit("end/elytra", 400, "Carol");
		Map<String, String> expected = Map.of("overall", "700 Carol, 900 Alice, Bob",
				"story/mine_stone", "80 Bob, 120 Alice", "end/elytra", "400 Carol");

		board.saveFile();
		assertEquals(expected, describe(Leaderboard.loadFile()));
		// With a 30000-character budget nothing has to be cut, so the decoded board must match the
		// original in full.
		assertEquals(expected, describe(Leaderboard.fromPayload(board.toPayload(10, 5, 30000))));
	}

	@Test
	void payloadKeepsWholeLinesWithinItsBudget() {
		Leaderboard board = new Leaderboard();
		for (int i = 0; i < 10; i++) board.addOverall(1000 + i, "Player" + i);
		// A 150-character budget is too small for ten entries, so the payload must drop lines: it
		// stays within budget, ends on a newline with no half line, and keeps between 2 and 9
		// lines, each decoded back as one overall entry.
		String data = board.toPayload(10, 5, 150);
		assertTrue(data.length() <= 150, data);
		assertTrue(data.endsWith("\n"), data);
		int lines = data.split("\n").length;
		assertTrue(lines > 1 && lines < 10, data);
		assertEquals(lines, Leaderboard.fromPayload(data).overall.size());
	}

	@Test
	void fastestRanksFirstAndTheListStopsAtKeep() {
		Leaderboard board = new Leaderboard();
		// The return value is the new entry's rank: 500 is first, then 400 takes first place, and
		// 600 lands third behind both.
		assertEquals(1, board.addOverall(500, "A"));
		assertEquals(1, board.addOverall(400, "B"));
		assertEquals(3, board.addOverall(600, "C"));
		for (int i = 3; i < Leaderboard.KEEP; i++) board.addOverall(1000 + i, "P" + i);
		assertEquals(Leaderboard.KEEP, board.overall.size());
		// Once KEEP entries are held, a time slower than all of them returns 0 and is not stored.
		assertEquals(0, board.addOverall(99999, "Slow"));
		assertEquals(Leaderboard.KEEP, board.overall.size());
		// 450 ranks second between 400 and 500 while the size stays at KEEP, so the slowest entry
		// is pushed out.
		assertEquals(2, board.addOverall(450, "Fast"));
		assertEquals(Leaderboard.KEEP, board.overall.size());
	}
}
