// Stand-in for Minecraft's Gui: the open screen. Opening one sizes it to a 427 x 240 GUI, runs its init()
// and then the AFTER_INIT listeners.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {

	public static final int WIDTH = 427;
	public static final int HEIGHT = 240;

	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen == null) return;
		// Always 427 x 240 here, not the window's scaled size.
		screen.init(minecraft, WIDTH, HEIGHT);
		for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
			listener.afterInit(minecraft, screen, WIDTH, HEIGHT);
		}
	}

	public Screen screen() {
		return screen;
	}
}
