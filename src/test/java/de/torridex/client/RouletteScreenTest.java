/*
 * Checks when the roulette screen opens and what it offers. While another screen is open the roll
 * waits; once that screen closes, the roulette screen opens with every button hidden. After the
 * reels land it shows three Reroll buttons and START, with each pick's title in light gold. Later
 * states of the same roll neither reopen nor replace it, and Escape does not close it.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import standin.Game;

class RouletteScreenTest {

	@Test
	void opensOnceInTheWorldAndOffersRerollsAndStartOnceLanded() throws Exception {
		Play.start();
		Game.join("Alice");
		Game.esc();
		Play.ticks(3);
		// another screen is open: the roll waits
		assertTrue(Game.MC.gui.screen() instanceof PauseScreen);
		Game.esc();
		Play.ticks(1);
		Screen roulette = Game.MC.gui.screen();
		assertTrue(roulette instanceof RouletteScreen);
		// The buttons stay hidden while the reels spin.
		assertTrue(Play.buttons().stream().noneMatch(b -> b.visible));

		Game.run(7);
		List<String> shown = Play.buttons().stream().filter(b -> b.visible && b.active)
				.map(b -> b.getMessage().getString()).toList();
		assertEquals(List.of("Reroll", "Reroll", "Reroll", "START"), shown);
		// another column's reel may show the same title in grey beside its own pick
		List<GuiGraphicsExtractor.Text> frame = Play.frame();
		for (String pick : ClientState.paths) {
			String title = "advancements." + pick.replace('/', '.') + ".title";
			// Drawn text carries full alpha, so the expected colour is GOLD_LIGHT with 0xFF000000
			// set.
			assertTrue(frame.stream().anyMatch(t -> t.text().equals(title) && t.color() == (Gfx.GOLD_LIGHT | 0xFF000000)));
		}

		// a later state of the same roll does not open it again
		Game.click("Reroll");
		Play.ticks(3);
		// The same screen object must remain, which shows the reroll's new state did not open a
		// second one.
		assertSame(roulette, Game.MC.gui.screen());
		Game.esc();
		assertSame(roulette, Game.MC.gui.screen());
		Button first = Play.buttons().get(0);
		assertEquals("Used", first.getMessage().getString());
	}
}
