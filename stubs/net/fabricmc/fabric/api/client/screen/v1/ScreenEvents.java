// Stand-in for Fabric's ScreenEvents: after a screen's init, and after a screen has drawn a frame.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {

	public interface AfterInit {
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	public interface AfterExtract {
		void afterExtract(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);
	}

	public static final Event<AfterInit> AFTER_INIT = new Event<>();

	/** One event a screen; the game empties it each time the screen is initialised. */
	private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();

	private ScreenEvents() {
	}

	public static Event<AfterExtract> afterExtract(Screen screen) {
		return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>());
	}
}
