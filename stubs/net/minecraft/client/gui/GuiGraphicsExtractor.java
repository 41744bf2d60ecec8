// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing, but records each text of a frame with its
// colour, leaving out text whose centre a scissor cuts off.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {

	public record Text(String text, int color) {
	}

	public final List<Text> texts = new ArrayList<>();
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final int width;
	private final int height;
	private int[] scissor = null;

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		// Replaces any earlier scissor in this stub; Minecraft keeps a stack that intersects
		// nested areas, so disabling here removes every scissor at once.
		scissor = new int[] {x1, y1, x2, y2};
	}

	public void disableScissor() {
		scissor = null;
	}

	public void text(Font font, String text, int x, int y, int color) {
		Vector2f centre = pose.transformPosition(new Vector2f(x + font.width(text) / 2f, y + font.lineHeight / 2f));
		if (scissor != null && (centre.x < scissor[0] || centre.x >= scissor[2]
				|| centre.y < scissor[1] || centre.y >= scissor[3])) {
			return;
		}
		texts.add(new Text(text, color));
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		// The shadow flag is ignored in this stub; Minecraft draws a shadow under the text when it
		// is true.
		text(font, text.text(), x, y, color);
	}

	public void centeredText(Font font, String text, int x, int y, int color) {
		text(font, text, x - font.width(text) / 2, y, color);
	}
}
