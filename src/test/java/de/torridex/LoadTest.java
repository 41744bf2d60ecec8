/*
 * Boots the game once with a config that already marks the language as chosen, then checks that
 * both entrypoints ran. Each payload type must be registered in its own direction only, and the
 * title screen must carry the mod's two buttons.
 */
package de.torridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.torridex.client.Play;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Game;

class LoadTest {

	@Test
	void gameLoadsBothEntrypointsFromFabricModJson() throws Exception {
		Path dir = Files.createTempDirectory("roulette");
		Files.createDirectories(dir.resolve("config"));
		// chosen=true keeps the first-start language prompt from covering the title screen, and
		// language=en gives the English labels checked at the end.
		Files.writeString(dir.resolve("config/achievement_roulette.properties"), "language=en\nchosen=true\n");
		FabricLoader.getInstance().setGameDir(dir);
		Game.start();

		List<CustomPacketPayload.Type<?>> toClient = List.of(StatePayload.TYPE, LeaderboardPayload.TYPE, ResultPayload.TYPE);
		List<CustomPacketPayload.Type<?>> toServer = List.of(DonePayload.TYPE, ActionPayload.TYPE);
		// A type registered in both directions fails here, just as a missing one does.
		for (CustomPacketPayload.Type<?> type : toClient) {
			assertTrue(PayloadTypeRegistry.clientboundPlay().has(type), type.toString());
			assertFalse(PayloadTypeRegistry.serverboundPlay().has(type), type.toString());
		}
		for (CustomPacketPayload.Type<?> type : toServer) {
			assertTrue(PayloadTypeRegistry.serverboundPlay().has(type), type.toString());
			assertFalse(PayloadTypeRegistry.clientboundPlay().has(type), type.toString());
		}

		assertTrue(Game.MC.gui.screen() instanceof TitleScreen);
		assertEquals(List.of("Achievement Roulette: Language", "Leaderboards"),
				Play.buttons().stream().map(b -> b.getMessage().getString()).toList());
	}
}
