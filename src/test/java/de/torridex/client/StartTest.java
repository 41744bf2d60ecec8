package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.torridex.RouletteState;
import standin.Game;

class StartTest {

	@Test
	void startCountsDownThenTheRunTicksAndTheTimeoutStartsItAnyway() throws Exception {
		Play.start();
		Game.join("Alice");
		Game.run(7);
		Game.click("START");
		Game.run(2);
		// counting down: the screen is open and the run has not started
		assertTrue(Game.MC.gui.screen() instanceof RouletteScreen);
		assertEquals(RouletteState.ROLLING, RouletteState.phase);
		Game.run(2);
		// Within four seconds of START the screen closes and the run starts.
		assertNull(Game.MC.gui.screen());
		assertEquals(RouletteState.RUNNING, RouletteState.phase);
		long ticks = RouletteState.ticks;
		Play.ticks(40);
		// The timer goes up one for each tick.
		assertEquals(ticks + 40, RouletteState.ticks);
		assertEquals(2, ClientState.phase);

		// a new world where nobody presses START: the roll ends after 15 minutes of ticks
		Play.newWorld();
		Game.join("Alice");
		// Nobody presses START: after 18000 ticks it is still rolling; the next tick starts the
		// run with the timer at zero.
		Play.ticks(18000);
		assertEquals(RouletteState.ROLLING, RouletteState.phase);
		Play.ticks(1);
		assertEquals(RouletteState.RUNNING, RouletteState.phase);
		assertEquals(0, RouletteState.ticks);
	}
}
