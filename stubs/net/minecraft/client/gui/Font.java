// Stand-in for Minecraft's Font: every character 6 wide, lines 9 high, wrapping at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {

	private static final int CHAR_WIDTH = 6;

	public final int lineHeight = 9;

	public int width(String text) {
		// Every character is 6 wide here; Minecraft's font measures each glyph.
		return text.length() * CHAR_WIDTH;
	}

	public int width(FormattedCharSequence text) {
		return width(text.text());
	}

	/** Wraps at spaces; a word wider than the line stands alone on its line. */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ")) {
			if (line.length() > 0 && width(line + " " + word) > maxWidth) {
				lines.add(new FormattedCharSequence(line.toString()));
				line.setLength(0);
			}
			if (line.length() > 0) line.append(' ');
			line.append(word);
		}
		if (line.length() > 0) lines.add(new FormattedCharSequence(line.toString()));
		return lines;
	}
}
