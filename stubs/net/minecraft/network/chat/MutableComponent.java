// Stand-in for Minecraft's MutableComponent: a text with appended parts and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	/**
	 * Kept as a plain list; unlike Minecraft's Style, a later colour does not replace an earlier
	 * one.
	 */
	public final List<ChatFormatting> style = new ArrayList<>();

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		style.add(format);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(text);
		for (Component sibling : siblings) sb.append(sibling.getString());
		return sb.toString();
	}
}
