/*
 * Follows a run to its end. Each granted pick is marked done with its split, announced in chat
 * with its count and rank, and stored on the server board. It is also mirrored to ClientState with
 * a pickup sound. The third pick finishes the run, saves the overall time to the file, and shows
 * the win overlay with a stopped timer.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.Leaderboard;
import de.torridex.RouletteState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import standin.Game;

class ProgressTest {

	private static String title(String path) {
		return "advancements." + path.replace('/', '.') + ".title";
	}

	@Test
	void eachPickIsAnnouncedAndTheThirdFinishesTheRun() throws Exception {
		Play.start();
		Play.fastRun();
		List<String> picks = List.copyOf(RouletteState.picks);
		List<SimpleSoundInstance> played = Game.MC.getSoundManager().played;

		// The split is then checked within 10 to 12 ticks, which leaves room for the tick on which
		// the grant is noticed.
		Play.ticks(9);
		// Counts the sounds played so far, so the pickup is read as the first sound played after
		// the grant.
		int sounds = played.size();
		Game.grant("Alice", picks.get(1));
		Play.ticks(2);
		assertArrayEquals(new boolean[] {false, true, false}, RouletteState.done);
		long split = RouletteState.splits[1];
		assertTrue(split >= 10 && split <= 12, "split " + split);
		assertEquals("[Roulette] Achievement completed: " + title(picks.get(1)) + " (1/3) Leaderboard #1",
				Play.chat("Alice").get(0));
		assertEquals(split, Leaderboard.SERVER.perAdvancement.get(picks.get(1)).get(0).ticks);
		assertEquals(List.of(true), ClientState.done.subList(1, 2));
		SimpleSoundInstance pickup = played.get(sounds);
		assertEquals("minecraft:entity.experience_orb.pickup", pickup.location().toString());
		assertEquals(1.2f, pickup.pitch());

		Game.grant("Alice", picks.get(0));
		// Both last picks are granted before any tick, and both announcements say (3/3), so the
		// count is taken after both are marked done.
		Game.grant("Alice", picks.get(2));
		Play.ticks(2);
		List<String> chat = Play.chat("Alice");
		assertEquals(RouletteState.FINISHED, RouletteState.phase);
		assertTrue(chat.get(1).endsWith("(3/3) Leaderboard #1") && chat.get(2).endsWith("(3/3) Leaderboard #1"), chat.toString());
		String time = RouletteState.format(RouletteState.ticks);
		assertEquals("[Roulette] All achievements completed! Final time: " + time + " Leaderboard #1", chat.get(4));
		assertEquals(1, RouletteState.finalRank);
		// The overall time of the finished run is written to the leaderboard file as well as to
		// Leaderboard.SERVER.
		assertEquals(RouletteState.ticks, Leaderboard.loadFile().overall.get(0).ticks);
		assertEquals("Alice", Leaderboard.SERVER.overall.get(0).names);

		// the timer stops, and the win overlay shows the time and the rank
		Game.run(1);
		assertEquals(time, RouletteState.format(RouletteState.ticks));
		assertTrue(Play.shows("Congratulations!"));
		assertTrue(Play.shows("All achievements done! Time: " + time));
		assertTrue(Play.shows("Leaderboard rank: #1"));
	}
}
