// Stand-in for Minecraft's Screen: a titled screen with widgets, drawn by extractRenderState; Escape runs onClose.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {

	protected final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected Font font;
	public final List<Button> widgets = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	/** Called by the game each time the screen opens: clears its widgets and listeners, then init(). */
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		widgets.clear();
		ScreenEvents.afterExtract(this).clear();
		init();
	}

	protected void init() {
	}

	protected <T extends Button> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
		for (Button widget : widgets) widget.extractRenderState(g, font);
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}
}
