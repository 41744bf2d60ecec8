package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import de.torridex.RouletteState;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import standin.Game;

/** Plays the stand-in game on a temporary folder for the tests. */
public final class Play {

	/**
	 * Set by start; tests read the world and config files under it.
	 */
	public static Path dir;

	private Play() {
	}

	public static void start() throws Exception {
		dir = Files.createTempDirectory("roulette");
		// Set before the game starts, so the config is read from the new folder.
		FabricLoader.getInstance().setGameDir(dir);
		Game.start();
	}

	/** Ticks as fast as they run, not in real time. */
	public static void ticks(int n) {
		for (int i = 0; i < n; i++) Game.tick();
	}

	/** Alice opens the world, the others join; the roll lands, START, and the countdown runs until the timer goes. */
	public static void startRun(String... others) throws Exception {
		Game.join("Alice");
		for (String name : others) Game.join(name);
		// Seven seconds let the reels land and START show; four more cover the countdown after
		// START.
		Game.run(7);
		Game.click("START");
		Game.run(4);
		assertEquals(RouletteState.RUNNING, RouletteState.phase);
	}

	/** Alice opens the world and the roll phase runs out its timeout, without the screen. */
	public static void fastRun() {
		Game.join("Alice");
		// The roll times out after 18000 ticks (15 minutes at 20 a second); the run starts on the
		// tick after.
		ticks(18001);
		assertEquals(RouletteState.RUNNING, RouletteState.phase);
	}

	/** Closes the world and deletes it, so the next join starts a new one. */
	public static void newWorld() throws IOException {
		Game.leave("Alice");
		try (Stream<Path> files = Files.walk(dir.resolve("world"))) {
			// Reverse order deletes the files inside a folder before the folder itself.
			for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
		}
	}

	public static void grantAll(String name) {
		// Iterates a copy, so a change to the picks while granting cannot break the loop.
		for (String pick : List.copyOf(RouletteState.picks)) Game.grant(name, pick);
		// Two ticks let the server count the grants and the client receive the new state.
		ticks(2);
	}

	public static List<GuiGraphicsExtractor.Text> frame() {
		return Game.MC.frame().texts;
	}

	public static int color(String text) {
		// Throws when no text in the current frame matches exactly.
		return frame().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color();
	}

	public static boolean shows(String text) {
		return frame().stream().anyMatch(t -> t.text().equals(text));
	}

	public static List<Button> buttons() {
		return Game.MC.gui.screen().widgets;
	}

	public static List<String> chat(String name) {
		return Game.player(name).messages.stream().map(c -> c.getString()).toList();
	}
}
