// Stand-in for Minecraft's PlayerAdvancements: a player's progress on every advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {

	/**
	 * Memory only; Minecraft saves each player's progress to a file.
	 */
	private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

	public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
		return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress());
	}
}
