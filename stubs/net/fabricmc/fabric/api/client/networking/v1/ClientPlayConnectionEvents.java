// Stand-in for Fabric's ClientPlayConnectionEvents: fired when the local player leaves a world.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Fabric's DISCONNECT takes Disconnect listeners, not BiConsumers.
 */
public final class ClientPlayConnectionEvents {

	/** Listeners take the connection (none in the stand-in, so null) and the game. */
	public static final Event<BiConsumer<Object, Minecraft>> DISCONNECT = new Event<>();

	private ClientPlayConnectionEvents() {
	}
}
