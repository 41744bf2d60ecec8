// Stand-in for Minecraft's Component: chat and screen text. The stand-in has no language files, so a
// translatable text reads as its key.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {

	String getString();

	default FormattedCharSequence getVisualOrderText() {
		return new FormattedCharSequence(getString());
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	static MutableComponent translatable(String key) {
		return new MutableComponent(key);
	}
}
