// Stand-in for Minecraft's PermissionLevel: from ALL (any player) up to OWNERS (an op).
package net.minecraft.server.permissions;

public enum PermissionLevel {
	ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

	public boolean isEqualOrHigherThan(PermissionLevel other) {
		return ordinal() >= other.ordinal();
	}
}
