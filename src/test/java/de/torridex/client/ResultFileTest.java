/*
 * Checks the result file written to roulette_results when a run finishes. A run in which the
 * player has owner permission saves none, while an unflagged run in a new world saves exactly one
 * file with a timestamped name. Each character in that file must be a newline, lie in one fixed
 * range, or appear in Seal's DECOR filler. The filler itself must lie outside that range and hold
 * no line breaks, so the two kinds never overlap.
 */
package de.torridex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import de.torridex.RouletteState;
import de.torridex.Seal;
import net.minecraft.server.permissions.PermissionLevel;
import standin.Game;

class ResultFileTest {

	private static List<Path> results() throws Exception {
		Path dir = Play.dir.resolve("roulette_results");
		// A missing folder means nothing was written and is read as an empty list.
		if (!Files.exists(dir)) return List.of();
		try (Stream<Path> files = Files.list(dir)) {
			return files.toList();
		}
	}

	@Test
	void aCleanRunSavesOneSealedFileAndAFlaggedRunNone() throws Exception {
		Play.start();
		Play.fastRun();
		// Owner permission flags the run, so finishing it must write no file.
		Game.player("Alice").permissionLevel = PermissionLevel.OWNERS;
		Play.ticks(2);
		Play.grantAll("Alice");
		assertEquals(RouletteState.FINISHED, RouletteState.phase);
		assertEquals(List.of(), results());

		Play.newWorld();
		Play.fastRun();
		Play.grantAll("Alice");
		assertEquals(RouletteState.FINISHED, RouletteState.phase);
		List<Path> files = results();
		assertEquals(1, files.size());
		assertTrue(files.get(0).getFileName().toString().matches("roulette_result_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt"));

		// DECOR is private, so it is read through reflection.
		Field decor = Seal.class.getDeclaredField("DECOR");
		decor.setAccessible(true);
		String filler = (String) decor.get(null);
		String text = Files.readString(files.get(0));
		assertFalse(text.isEmpty());
		// The range runs from 0x4E00 across 0x3FFF more code points.
		for (char c : text.toCharArray()) {
			assertTrue((c >= 0x4E00 && c <= 0x4E00 + 0x3FFF) || c == '\n' || filler.indexOf(c) >= 0,
					"unexpected character " + Integer.toHexString(c));
		}
		for (char c : filler.toCharArray()) {
			assertFalse((c >= 0x4E00 && c <= 0x4E00 + 0x3FFF) || c == '\n' || c == '\r');
		}
	}
}
