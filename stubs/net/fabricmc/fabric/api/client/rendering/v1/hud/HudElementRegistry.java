// Stand-in for Fabric's HudElementRegistry: HUD elements drawn in order each frame while a level is loaded.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {

	/** Elements take the graphics and the frame's partial tick. */
	private static final List<BiConsumer<GuiGraphicsExtractor, Float>> ELEMENTS = new ArrayList<>();

	private HudElementRegistry() {
	}

	public static void addLast(Identifier id, BiConsumer<GuiGraphicsExtractor, Float> element) {
		// Unlike Fabric, this stub ignores the id.
		ELEMENTS.add(element);
	}

	public static void drawAll(GuiGraphicsExtractor g, float delta) {
		for (BiConsumer<GuiGraphicsExtractor, Float> element : ELEMENTS) element.accept(g, delta);
	}
}
