/*
 * Checks the draw with two players online: every drawable advancement except three is granted to
 * one of them in turn, and after one tick the roll must pick exactly those three. It then checks
 * that the pool holds no excluded, root or recipe advancement. The picks, done flags and pool must
 * reach ClientState, a remote board must be sent, and the world save must record phase 1 and the
 * picks.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.torridex.RouletteState;
import net.minecraft.advancements.AdvancementHolder;
import standin.Game;

class DrawTest {

	/** The ones in the stand-in's data that Picker must never roll. */
	private static final Set<String> EXCLUDED = Set.of("adventure/adventuring_time", "adventure/kill_all_mobs",
			"adventure/hero_of_the_village", "husbandry/bred_all_animals", "husbandry/balanced_diet",
			"nether/all_effects", "nether/all_potions");
	/**
	 * These are the three left for the draw. Splitting the grants between Alice and Bob shows that
	 * an advancement counts as taken when any online player has it.
	 */
	private static final Set<String> OPEN = Set.of("story/mine_stone", "end/elytra", "husbandry/wax_on");

	@Test
	void drawsThreeThatNobodyOnlineHasAndSendsThem() throws Exception {
		Play.start();
		Game.join("Alice");
		Game.join("Bob");
		// Everyone else that may be drawn is done by one of the two, so only OPEN is left.
		boolean alice = true;
		for (AdvancementHolder holder : Game.MC.server.getAdvancements().getAllAdvancements()) {
			String path = holder.id().getPath();
			// Skips what the pool check below already expects never to be drawn, so only drawable
			// advancements are granted.
			if (OPEN.contains(path) || EXCLUDED.contains(path) || path.endsWith("/root") || path.startsWith("recipes/")) {
				continue;
			}
			Game.grant(alice ? "Alice" : "Bob", path);
			alice = !alice;
		}
		// A single tick is enough for the roll to happen and for its state to reach the client.
		Play.ticks(1);

		assertEquals(RouletteState.ROLLING, RouletteState.phase);
		assertEquals(OPEN, new HashSet<>(RouletteState.picks));
		assertEquals(3, RouletteState.picks.size());
		assertFalse(RouletteState.pool.isEmpty());
		for (String path : RouletteState.pool) {
			assertFalse(EXCLUDED.contains(path) || path.endsWith("/root") || path.startsWith("recipes/"), path);
		}

		assertEquals(RouletteState.picks, ClientState.paths);
		assertEquals(List.of(false, false, false), ClientState.done);
		assertEquals(RouletteState.pool, ClientState.pool);
		assertNotNull(ClientBoard.remote);
		// The saved phase=1 is written while RouletteState.phase is ROLLING, as asserted above.
		String saved = Files.readString(Play.dir.resolve("world/data/achievement_roulette.txt"));
		assertTrue(saved.contains("phase=1\n") && saved.contains("picks=" + String.join(",", RouletteState.picks)), saved);
	}
}
