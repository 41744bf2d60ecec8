/*
 * Client entry point that ties the other client pieces together. It loads the language and adds
 * buttons to the title and pause screens. It registers receivers for the three server payloads and
 * clears client state on disconnect. It registers two HUD elements. Roll display runs in two
 * steps: StatePayload goes into ClientState.apply, which may set pendingRoll, and the end-of-tick
 * handler later opens RouletteScreen from the stored paths and pool. The timer HUD and PauseList
 * read phase and ticks from the same shared state.
 */
package de.torridex.client;

import de.torridex.TorriDex;
import de.torridex.Lang;
import de.torridex.Leaderboard;
import de.torridex.LeaderboardPayload;
import de.torridex.ResultPayload;
import de.torridex.RouletteState;
import de.torridex.StatePayload;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class TorriDexClient implements ClientModInitializer {

    /**
     * This limits the automatic language prompt to once per game session, even if the title screen
     * is initialised again.
     */
    private static boolean prompted = false;
    /**
     * Holds the token of the pause screen that was initialised most recently.
     */
    private static Object pauseToken = null;

    @Override
    public void onInitializeClient() {
        Lang.load();

        // Menu buttons
        ScreenEvents.AFTER_INIT.register((mc, screen, width, height) -> {
            if (screen instanceof TitleScreen) {
                Button languageButton = Button.builder(Component.literal(Lang.get("button.language")),
                        b -> mc.gui.setScreen(new LanguageScreen(screen)))
                        .pos(5, 5).size(180, 20).build();
                Screens.getWidgets(screen).add(languageButton);

                Button leaderboardButton = Button.builder(Component.literal(Lang.get("button.leaderboard")),
                        b -> mc.gui.setScreen(new LeaderboardScreen(screen)))
                        .pos(5, 29).size(180, 20).build();
                Screens.getWidgets(screen).add(leaderboardButton);

                // The prompt opens only when no language has been chosen yet.
                if (!Lang.isChosen() && !prompted) {
                    prompted = true;
                    // mc.execute defers the screen switch until this init callback has returned.
                    mc.execute(() -> mc.gui.setScreen(new LanguageScreen(screen)));
                }
            }
            if (screen instanceof PauseScreen) {
                Button leaderboardButton = Button.builder(Component.literal(Lang.get("button.leaderboard")),
                        b -> mc.gui.setScreen(new LeaderboardScreen(screen)))
                        .pos(10, screen.height - 30).size(110, 20).build();
                Screens.getWidgets(screen).add(leaderboardButton);

                // token identifies this pause screen; only the most recent one draws its list
                final Object token = new Object();
                pauseToken = token;
                ScreenEvents.afterExtract(screen).register((s, g, mouseX, mouseY, delta) -> {
                    if (token == pauseToken) {
                        PauseList.draw(g, mc.font);
                    }
                });
            }
        });

        // Packets from server
        ClientPlayNetworking.registerGlobalReceiver(StatePayload.TYPE,
                (payload, ctx) -> ClientState.apply(payload));
        // Replaces the board received from the server. ClientBoard.current() prefers it while a
        // level is loaded.
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardPayload.TYPE,
                (payload, ctx) -> ClientBoard.remote =
                        Leaderboard.fromPayload(payload.data()));
        ClientPlayNetworking.registerGlobalReceiver(ResultPayload.TYPE,
                (payload, ctx) -> saveResult(payload.data()));

        // Reset between servers / worlds
        ClientPlayConnectionEvents.DISCONNECT.register((listener, client) -> {
            // Clearing remote makes the leaderboard screen read the local file again after
            // leaving.
            ClientState.reset();
            ClientBoard.remote = null;
        });

        // Open the roulette once in a world with no other screen open
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The roll waits until the player and level exist and no screen is open, so it does
            // not open over a menu.
            if (ClientState.pendingRoll && client.player != null && client.level != null
                    && client.gui.screen() == null) {
                ClientState.pendingRoll = false;
                // rollShown stops apply from setting pendingRoll again for this roll.
                ClientState.rollShown = true;
                // The paths list object passed here is the one apply clears and refills, while
                // apply replaces pool with a new list.
                client.gui.setScreen(new RouletteScreen(ClientState.paths, ClientState.pool));
            }
        });

        // Timer
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "timer"),
                (g, delta) -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (!ClientState.hasRun() || mc.level == null) return;
                    int color = 0xFFFFFFFF;
                    // The timer is green when the run is finished, red in the Nether and white
                    // otherwise. It is centered 72 px above the bottom of the screen.
                    if (ClientState.phase == RouletteState.FINISHED) color = 0xFF55FF55;
                    else if (mc.level.dimension() == Level.NETHER) color = 0xFFFF3333;
                    g.centeredText(mc.font, RouletteState.format(ClientState.ticks),
                            g.guiWidth() / 2, g.guiHeight() - 72, color);
                });

        // Completion overlay
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "win"),
                (g, delta) -> {
                    Minecraft mc = Minecraft.getInstance();
                    // The win overlay is drawn only while a level is loaded.
                    if (mc.level == null) return;
                    WinOverlay.draw(g, mc.font);
                });
    }

    // Writes the result text to a timestamped file in the game directory
    private static void saveResult(String text) {
        // Null or empty text writes no file.
        if (text == null || text.isEmpty()) return;
        try {
            Path dir = FabricLoader.getInstance().getGameDir().resolve("roulette_results");
            Files.createDirectories(dir);
            // The timestamp goes down to the second, for example
            // roulette_result_2000-01-31_13-05-09.txt.
            String stamp = LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            Files.writeString(dir.resolve("roulette_result_" + stamp + ".txt"), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            TorriDex.LOGGER.warn("Could not save result file", e);
        }
    }
}
