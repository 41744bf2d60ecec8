// Stand-in for Minecraft's integrated server: its players, advancements and world folder, and a tick that
// runs the queued tasks, then the END_SERVER_TICK listeners.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {

	private final Path worldDir;
	private final PlayerList playerList = new PlayerList();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldDir.resolve(resource.id());
	}

	/**
	 * Always queued in this stub; Minecraft runs a task at once when called on the server thread
	 * outside another task.
	 */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
		for (Consumer<MinecraftServer> listener : ServerTickEvents.END_SERVER_TICK.listeners()) listener.accept(this);
	}
}
