/*
 * Checks the rule flags once the run is going. A player with owner permission, in creative or in
 * spectator is flagged a single time with a chat notice, and the team loses leaderboard
 * eligibility; exempt_player is not flagged despite having both. A split by a flagged player and
 * the finished run are then left off the leaderboards, with final rank -1 and the win overlay
 * saying so.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.torridex.Leaderboard;
import de.torridex.RouletteState;
import net.minecraft.server.permissions.PermissionLevel;
import standin.Game;

class RulesTest {

	@Test
	void opCreativeAndSpectatorAreFlaggedOnceAndNotRanked() throws Exception {
		Play.start();
		Play.startRun("Bob", "Carol", "Dave", "exempt_player");
		assertTrue(ClientState.eligible);
		Game.player("Bob").permissionLevel = PermissionLevel.OWNERS;
		Game.player("Carol").gameMode = "creative";
		Game.player("Dave").gameMode = "spectator";
		Game.player("exempt_player").permissionLevel = PermissionLevel.OWNERS;
		Game.player("exempt_player").gameMode = "creative";
		// Forty ticks give the check many chances to run, so exactly three chat lines show each
		// player is announced only once.
		Play.ticks(40);

		assertEquals(Set.of("Bob", "Carol", "Dave"), RouletteState.cheaters);
		List<String> chat = Play.chat("Alice");
		assertEquals(3, chat.size(), chat.toString());
		for (String name : List.of("Bob", "Carol", "Dave")) {
			assertTrue(chat.contains("[Roulette] " + name + " can no longer enter the leaderboards (cheats / not survival)"));
		}
		assertFalse(ClientState.eligible);
		Game.esc();
		assertTrue(Play.shows("Leaderboard: off (cheats / not survival)"));
		Game.esc();

		// a flagged player's split and the team's run do not count
		String pick = RouletteState.picks.get(0);
		Game.grant("Bob", pick);
		Play.ticks(2);
		// Index 3 is the first message after the three flag notices.
		assertTrue(Play.chat("Alice").get(3).endsWith("(1/3) not counted for the leaderboard"));
		assertNull(Leaderboard.SERVER.perAdvancement.get(pick));
		Play.grantAll("Alice");
		assertEquals(RouletteState.FINISHED, RouletteState.phase);
		// finalRank is -1 for a finish that is not counted, and nothing is added to the overall
		// list.
		assertEquals(-1, RouletteState.finalRank);
		assertTrue(Leaderboard.SERVER.overall.isEmpty());
		assertTrue(Play.chat("Alice").get(Play.chat("Alice").size() - 1).endsWith("not counted for the leaderboard"));
		Game.run(1);
		assertTrue(Play.shows("Not counted for the leaderboard"));
	}
}
