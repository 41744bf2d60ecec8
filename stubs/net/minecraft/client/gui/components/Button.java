// Stand-in for Minecraft's Button: a label, a position and size, and a handler run when it is pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {

	public interface OnPress {
		void onPress(Button button);
	}

	public boolean active = true;
	public boolean visible = true;
	private Component message;
	private final OnPress onPress;
	private final int x, y, width, height;

	private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
		this.message = message;
		this.onPress = onPress;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public void onPress() {
		onPress.onPress(this);
	}

	/** The label, white when active and grey when not; nothing while hidden. */
	public void extractRenderState(GuiGraphicsExtractor g, Font font) {
		if (!visible) return;
		// Only the centred label is recorded; Minecraft also draws the button's background sprite
		// and scrolls a label wider than the button, which this stub draws whole.
		g.centeredText(font, message.getString(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	public static final class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder pos(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public Builder size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() {
			return new Button(message, onPress, x, y, width, height);
		}
	}
}
