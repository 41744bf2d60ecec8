// Stand-in for Minecraft's ServerPlayer: name, game mode, permission level, advancements and chat.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionLevel;

public class ServerPlayer {

	public record PermissionContext(PermissionLevel permissionLevel) {
	}

	private final GameProfile profile;
	private final PlayerAdvancements advancements;
	/** Whether this player has a client of its own (the local player) that payloads reach. */
	public final boolean hasClient;
	/** survival, creative or spectator */
	public String gameMode = "survival";
	public PermissionLevel permissionLevel = PermissionLevel.ALL;
	public final List<Component> messages = new ArrayList<>();

	public ServerPlayer(String name, PlayerAdvancements advancements, boolean hasClient) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.profile = new GameProfile(id, name);
		this.advancements = advancements;
		this.hasClient = hasClient;
	}

	public String getStringUUID() {
		return profile.id().toString();
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public PermissionContext getPermissionContext() {
		return new PermissionContext(permissionLevel);
	}

	public boolean isCreative() {
		return gameMode.equals("creative");
	}

	public boolean isSpectator() {
		return gameMode.equals("spectator");
	}

	public PlayerAdvancements getAdvancements() {
		return advancements;
	}

	/**
	 * Unlike Minecraft, which sends the message over the player's network connection, this stub
	 * only appends it to messages and prints it to standard output.
	 */
	public void sendSystemMessage(Component message) {
		messages.add(message);
		System.out.println("[chat to " + profile.name() + "] " + message.getString());
	}
}
