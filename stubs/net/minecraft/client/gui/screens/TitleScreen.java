// Stand-in for Minecraft's TitleScreen: empty but for what mods add; Escape does nothing here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

	public TitleScreen() {
		super(Component.literal("Title"));
	}

	@Override
	public void onClose() {
	}
}
