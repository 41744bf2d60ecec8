/*
 * Checks the reroll. A click replaces only the first pick, with an advancement that is neither
 * picked nor held by anyone online, then marks that slot used and disables its button. Malformed
 * or out-of-range actions change nothing, and once START has been pressed no further reroll is
 * taken.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.ActionPayload;
import de.torridex.Picker;
import de.torridex.RouletteState;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import standin.Game;

class RerollTest {

	/**
	 * Sends an action as the client would, then ticks once so the server handles it.
	 */
	private static void send(String action) {
		ClientPlayNetworking.send(new ActionPayload(action));
		Play.ticks(1);
	}

	@Test
	void rerollReplacesOneSlotOnceWithAFreshAdvancement() throws Exception {
		Play.start();
		Game.join("Alice");
		Game.join("Bob");
		Game.run(7);
		List<String> before = List.copyOf(RouletteState.picks);
		// Bob has everything else but two, so the replacement must be one of those two.
		List<String> left = Picker.candidates(Game.MC.server).stream().map(Picker::path)
				.filter(p -> !before.contains(p)).toList();
		for (String path : left.subList(2, left.size())) Game.grant("Bob", path);

		Game.click("Reroll");
		Play.ticks(2);
		String fresh = RouletteState.picks.get(0);
		assertTrue(left.subList(0, 2).contains(fresh), fresh);
		assertEquals(before.subList(1, 3), RouletteState.picks.subList(1, 3));
		assertArrayEquals(new boolean[] {true, false, false}, RouletteState.rerolled);
		assertEquals("Used", Play.buttons().get(0).getMessage().getString());
		assertFalse(Play.buttons().get(0).active);

		List<String> after = List.copyOf(RouletteState.picks);
		// Slot 0 is already used, 3 and -1 are outside the three slots, x and the empty index do
		// not parse, and shuffle is not a reroll action.
		for (String bad : List.of("reroll:0", "reroll:3", "reroll:-1", "reroll:x", "reroll:", "shuffle")) {
			send(bad);
			assertEquals(after, RouletteState.picks, bad);
		}
		assertArrayEquals(new boolean[] {true, false, false}, RouletteState.rerolled);

		// START shows again once the rerolled column has landed
		Game.run(2.5);
		Game.click("START");
		Play.ticks(1);
		assertTrue(RouletteState.startRequested);
		assertTrue(ClientState.started);
		// After START, even the unused slot 1 is refused: the picks and its rerolled flag stay as
		// they were.
		send("reroll:1");
		assertEquals(after, RouletteState.picks);
		assertFalse(RouletteState.rerolled[1]);
	}
}
