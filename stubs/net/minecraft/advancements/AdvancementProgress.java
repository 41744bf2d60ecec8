// Stand-in for Minecraft's AdvancementProgress: one player's progress on one advancement, complete once granted.
package net.minecraft.advancements;

public class AdvancementProgress {

	private boolean done = false;

	public float getPercent() {
		// Only 0 or 1 here; Minecraft gives the fraction of criteria done.
		return done ? 1.0F : 0.0F;
	}

	public void grant() {
		done = true;
	}
}
