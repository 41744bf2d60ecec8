// Stand-in game for Minecraft with Fabric (not the real game): loads the mods, opens the title screen, runs
// the integrated server and the client 20 ticks a second, and lets players join, leave and play.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class Game {

	public static final Minecraft MC = Minecraft.getInstance();
	/** Each player's advancement progress, kept while the game runs, across server restarts. */
	private static final Map<String, PlayerAdvancements> PROGRESS = new HashMap<>();

	private Game() {
	}

	public static void start() throws Exception {
		FabricLoader.getInstance().loadMods();
		MC.gui.setScreen(new TitleScreen());
		tick();
	}

	/** The server's tick, the client's tick, then one frame. */
	public static void tick() {
		// Server and client tick in turn on one thread, where Minecraft runs the integrated server
		// on its own thread.
		if (MC.server != null) MC.server.tick();
		MC.tick();
		MC.frame();
	}

	/** Runs the game for that long in real time. */
	public static void run(double seconds) throws InterruptedException {
		long next = System.nanoTime();
		for (long n = Math.round(seconds * 20); n > 0; n--) {
			tick();
			next += 50_000_000L;
			long sleep = (next - System.nanoTime()) / 1_000_000L;
			if (sleep > 0) Thread.sleep(sleep);
		}
	}

	/** The first player opens the world as the local player; later ones join it without a client. */
	public static void join(String name) {
		MinecraftServer server = MC.server;
		boolean local = server == null;
		if (local) {
			server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("world"));
			MC.server = server;
			fire(ServerLifecycleEvents.SERVER_STARTED, server);
		} else if (find(name) != null) {
			throw new IllegalArgumentException(name + " is online already");
		}
		server.getPlayerList().getPlayers().add(
				new ServerPlayer(name, PROGRESS.computeIfAbsent(name, n -> new PlayerAdvancements()), local));
		if (local) {
			MC.level = new Level();
			MC.player = new LocalPlayer(name);
			MC.gui.setScreen(null);
		}
	}

	/** The local player leaving closes the world and goes back to the title screen. */
	public static void leave(String name) {
		ServerPlayer player = player(name);
		MinecraftServer server = MC.server;
		if (!player.hasClient) {
			server.getPlayerList().getPlayers().remove(player);
			return;
		}
		for (BiConsumer<Object, Minecraft> listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
			// Listeners get null as the handler here, where Fabric passes the client's packet
			// listener.
			listener.accept(null, MC);
		}
		fire(ServerLifecycleEvents.SERVER_STOPPING, server);
		server.getPlayerList().getPlayers().clear();
		fire(ServerLifecycleEvents.SERVER_STOPPED, server);
		MC.server = null;
		MC.level = null;
		MC.player = null;
		MC.gui.setScreen(new TitleScreen());
	}

	public static void grant(String name, String path) {
		ServerPlayer player = player(name);
		AdvancementHolder holder = MC.server.getAdvancements().get(Identifier.fromNamespaceAndPath("minecraft", path));
		if (holder == null) throw new IllegalArgumentException("no advancement minecraft:" + path);
		player.getAdvancements().getOrStartProgress(holder).grant();
	}

	/** Escape: the open screen's onClose(); in a world with no screen open, the pause screen. */
	public static void esc() {
		Screen screen = MC.gui.screen();
		if (screen != null) screen.onClose();
		else if (MC.level != null) MC.gui.setScreen(new PauseScreen());
	}

	/** Presses the visible, active button with that label on the open screen. */
	public static void click(String label) {
		Screen screen = MC.gui.screen();
		if (screen != null) {
			for (Button button : screen.widgets) {
				if (button.visible && button.active && button.getMessage().getString().equals(label)) {
					button.onPress();
					return;
				}
			}
		}
		throw new IllegalArgumentException("no visible, active button \"" + label + "\"");
	}

	public static ServerPlayer player(String name) {
		ServerPlayer player = find(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private static ServerPlayer find(String name) {
		if (MC.server == null) return null;
		for (ServerPlayer player : MC.server.getPlayerList().getPlayers()) {
			if (player.getGameProfile().name().equals(name)) return player;
		}
		return null;
	}

	private static void fire(Event<Consumer<MinecraftServer>> event, MinecraftServer server) {
		for (Consumer<MinecraftServer> listener : event.listeners()) listener.accept(server);
	}
}
