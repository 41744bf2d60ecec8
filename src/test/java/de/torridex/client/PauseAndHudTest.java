/*
 * Checks the in-run HUD and pause screen. The timer text is white in the overworld, red in the
 * Nether and green once every pick is done. The pause screen lists each pick with the leaderboard
 * status, and it can open the leaderboard screen and come back to it.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import de.torridex.RouletteState;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.world.level.Level;
import standin.Game;

class PauseAndHudTest {

	@Test
	void pauseListsThePicksAndTheTimerChangesColour() throws Exception {
		Play.start();
		Play.startRun();
		Play.ticks(1);
		String time = RouletteState.format(ClientState.ticks);
		// Colours are compared as opaque ARGB, and Play.color throws if no text equal to the
		// formatted time is drawn; changing the dimension alone must turn it red.
		assertEquals(0xFFFFFFFF, Play.color(time));
		Game.MC.level.setDimension(Level.NETHER);
		assertEquals(0xFFFF3333, Play.color(time));

		Game.esc();
		assertTrue(Game.MC.gui.screen() instanceof PauseScreen);
		assertTrue(Play.shows("Leaderboard: counts"));
		for (String pick : RouletteState.picks) {
			assertTrue(Play.shows("advancements." + pick.replace('/', '.') + ".title"), pick);
		}
		Game.click("Leaderboards");
		assertTrue(Play.shows("LEADERBOARDS"));
		Game.click("Back");
		assertTrue(Game.MC.gui.screen() instanceof PauseScreen);
		assertTrue(Play.shows("Leaderboard: counts"));
		Game.esc();

		Play.grantAll("Alice");
		// The timer text is looked up again after the last grant, since the run's time may have
		// moved on.
		assertEquals(0xFF55FF55, Play.color(RouletteState.format(ClientState.ticks)));
	}
}
