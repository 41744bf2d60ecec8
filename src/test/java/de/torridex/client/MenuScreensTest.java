/*
 * Walks the title-screen menus from a first start. The language prompt shows only once; choosing
 * German relabels the buttons and is saved to the config. The leaderboard screen pages through the
 * local file outside a world, but inside a world it shows the board the server sent. Its page
 * label counts the overall page plus one page per advancement with splits, three here.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.Leaderboard;
import net.minecraft.client.gui.screens.TitleScreen;
import standin.Game;

class MenuScreensTest {

	private static List<String> labels() {
		return Play.buttons().stream().map(b -> b.getMessage().getString()).toList();
	}

	@Test
	void languageIsAskedOnTheFirstTitleScreenOnlyAndSaved() throws Exception {
		Play.start();
		assertTrue(Game.MC.gui.screen() instanceof LanguageScreen);
		// Escape dismisses the prompt; a new title screen and two ticks later must not bring it
		// back.
		Game.esc();
		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);
		Game.MC.gui.setScreen(new TitleScreen());
		Play.ticks(2);
		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);

		Game.click("Achievement Roulette: Language");
		Game.click("Deutsch");
		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);
		assertEquals(List.of("Achievement Roulette: Sprache", "Bestenlisten"), labels());
		String saved = Files.readString(Play.dir.resolve("config/achievement_roulette.properties"));
		assertTrue(saved.contains("language=de") && saved.contains("chosen=true"), saved);

		// leaderboards outside a world: the local file, a page for all three and one an advancement
		Leaderboard local = new Leaderboard();
		local.addOverall(1234, "Alice");
		local.addSplit("story/mine_stone", 100, "Alice");
		local.addSplit("end/elytra", 300, "Bob");
		local.saveFile();
		Game.click("Bestenlisten");
		// 1234 ticks at 20 per second is 61.7 s, shown as 00:01:01.7 on the overall page, page 1
		// of 3.
		assertTrue(Play.shows("00:01:01.7") && Play.shows("1 / 3"));
		Game.click(">");
		// 300 ticks is 15.0 s; advancement titles are drawn as their translation keys here.
		assertTrue(Play.shows("advancements.end.elytra.title") && Play.shows("00:00:15.0") && Play.shows("Bob"));
		Game.click(">");
		assertTrue(Play.shows("advancements.story.mine_stone.title") && Play.shows("3 / 3"));
		Game.click(">");
		// Paging wraps: > from 3 / 3 returns to 1 / 3, and < from 1 / 3 goes back to 3 / 3.
		assertTrue(Play.shows("1 / 3"));
		Game.click("<");
		assertTrue(Play.shows("3 / 3"));
		// The "Alle 3" button jumps back to the overall page.
		Game.click("Alle 3");
		assertTrue(Play.shows("Alle 3 Achievements") && Play.shows("1 / 3"));
		Game.click("Zurück");
		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);

		// in a world: the board the server sent, not the file as it is now
		Game.join("Alice");
		Play.ticks(1);
		// A tick after joining, the server has already sent its board, so Zed, added to the file
		// only afterwards, must be missing in the world and appear once the screen reads the file
		// again after leaving.
		Leaderboard changed = Leaderboard.loadFile();
		changed.addOverall(999, "Zed");
		changed.saveFile();
		Game.MC.gui.setScreen(new LeaderboardScreen(null));
		assertTrue(Play.shows("Alice"));
		assertFalse(Play.shows("Zed"));
		Game.leave("Alice");
		Game.click("Bestenlisten");
		assertTrue(Play.shows("Zed"));
	}
}
