/*
 * Checks that a run survives leaving and rejoining the world: picks, done flags, splits and ticks
 * come back and the timer resumes. A save file with only two picks is thrown away, so a fresh roll
 * starts from zero ticks.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.RouletteState;
import standin.Game;

class PersistenceTest {

	@Test
	void restartKeepsTheRunAndABrokenStateStartsFresh() throws Exception {
		Play.start();
		Play.fastRun();
		Play.ticks(20);
		Game.grant("Alice", RouletteState.picks.get(2));
		Play.ticks(2);
		List<String> picks = List.copyOf(RouletteState.picks);
		long[] splits = RouletteState.splits.clone();
		long ticks = RouletteState.ticks;

		// Leaving unloads the run to NONE, and the rejoin must load it back from the world save as
		// RUNNING.
		Game.leave("Alice");
		assertEquals(RouletteState.NONE, RouletteState.phase);
		Game.join("Alice");
		assertEquals(RouletteState.RUNNING, RouletteState.phase);
		assertEquals(picks, RouletteState.picks);
		assertArrayEquals(new boolean[] {false, false, true}, RouletteState.done);
		assertArrayEquals(splits, RouletteState.splits);
		assertEquals(ticks, RouletteState.ticks);
		Play.ticks(2);
		assertEquals(ticks + 2, RouletteState.ticks);

		// a state file with two picks is dropped: a new roll is drawn
		Game.leave("Alice");
		Path file = Play.dir.resolve("world/data/achievement_roulette.txt");
		// Phase 2 with 500 ticks would be a running run, but with only two picks the file is
		// rejected, so the phase stays NONE until the next tick rolls.
		Files.writeString(file, "phase=2\nticks=500\npicks=" + picks.get(0) + "," + picks.get(1) + "\n");
		Game.join("Alice");
		assertEquals(RouletteState.NONE, RouletteState.phase);
		Play.ticks(1);
		assertEquals(RouletteState.ROLLING, RouletteState.phase);
		assertEquals(3, RouletteState.picks.size());
		assertEquals(0, RouletteState.ticks);
		// Alice already holds the old third pick, so it can no longer be drawn.
		assertFalse(RouletteState.picks.contains(picks.get(2)));
	}
}
