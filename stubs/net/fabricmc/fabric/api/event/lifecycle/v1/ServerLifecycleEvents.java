// Stand-in for Fabric's ServerLifecycleEvents: fired by the stand-in game as its server starts and stops.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {

	public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = new Event<>();
	public static final Event<Consumer<MinecraftServer>> SERVER_STOPPING = new Event<>();
	public static final Event<Consumer<MinecraftServer>> SERVER_STOPPED = new Event<>();

	private ServerLifecycleEvents() {
	}
}
