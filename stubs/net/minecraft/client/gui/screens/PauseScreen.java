// Stand-in for Minecraft's PauseScreen: opened by Escape in a world; Escape again goes back to the game.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {

	public PauseScreen() {
		super(Component.literal("Game Menu"));
	}
}
