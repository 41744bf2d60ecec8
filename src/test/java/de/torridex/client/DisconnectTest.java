/*
 * Starts a run, then checks that the client ignores a malformed state payload. Leaving the world
 * must then clear every piece of client state and the remote board.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.StatePayload;
import net.minecraft.client.gui.screens.TitleScreen;
import standin.Game;

class DisconnectTest {

	@Test
	void leavingClearsTheClientAndABrokenStateIsIgnored() throws Exception {
		Play.start();
		Play.fastRun();
		Play.ticks(20);
		List<String> paths = List.copyOf(ClientState.paths);
		assertEquals(3, paths.size());
		assertTrue(ClientState.hasRun());

		// This payload does not parse as a valid state, so apply must keep phase 2 and the three
		// paths as they were rather than take part of it.
		ClientState.apply(new StatePayload("x|1|0|a=1||1|0|000|0"));
		assertEquals(2, ClientState.phase);
		assertEquals(paths, ClientState.paths);

		// Leaving goes through the disconnect path, which must return to the title screen and
		// reset the client from phase 2 to 0.
		Game.leave("Alice");
		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);
		assertEquals(0, ClientState.phase);
		assertTrue(ClientState.paths.isEmpty());
		assertFalse(ClientState.hasRun());
		assertNull(ClientBoard.remote);
	}
}
