// Stand-in for Minecraft's client: screens, level, player, font, sounds and queued tasks, with a tick that
// runs END_CLIENT_TICK and then the tasks, and a frame that draws the HUD, the open screen and its
// afterExtract listeners.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Minecraft {

	private static final Minecraft INSTANCE = new Minecraft();

	public final Gui gui = new Gui(this);
	public final Font font = new Font();
	public LocalPlayer player;
	public Level level;
	/** The integrated server while a world is open. */
	public MinecraftServer server;
	private final SoundManager soundManager = new SoundManager();
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	private Minecraft() {
	}

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void tick() {
		for (Consumer<Minecraft> listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.accept(this);
		for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
	}

	public GuiGraphicsExtractor frame() {
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
		// The HUD gets a fixed partial tick of 0 here, and the screen a mouse at 0, 0.
		if (level != null) HudElementRegistry.drawAll(g, 0f);
		Screen screen = gui.screen();
		if (screen != null) {
			screen.extractRenderState(g, 0, 0, 0f);
			for (ScreenEvents.AfterExtract listener : ScreenEvents.afterExtract(screen).listeners()) {
				listener.afterExtract(screen, g, 0, 0, 0f);
			}
		}
		return g;
	}
}
