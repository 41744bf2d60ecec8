// Stand-in for Minecraft's Level: the client's loaded level and the dimension it is in.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;

public class Level {

	public static final Identifier OVERWORLD = Identifier.fromNamespaceAndPath("minecraft", "overworld");
	public static final Identifier NETHER = Identifier.fromNamespaceAndPath("minecraft", "the_nether");

	private Identifier dimension = OVERWORLD;

	/**
	 * Minecraft returns a ResourceKey instead.
	 */
	public Identifier dimension() {
		return dimension;
	}

	public void setDimension(Identifier dimension) {
		this.dimension = dimension;
	}
}
