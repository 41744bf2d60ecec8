// Stand-in for Fabric's ServerPlayNetworking: server receivers, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server) {
	}

	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		// A second receiver for a type replaces the first here; Fabric keeps the first and returns
		// false.
		RECEIVERS.put(type.id(), handler);
	}

	/** Encoded either way; only a player with a client of its own gets it. */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload decoded = PayloadTypeRegistry.clientboundPlay().transfer(payload);
		if (player.hasClient) {
			ClientPlayNetworking.receive(decoded);
		}
	}

	/** A payload that arrived from the client, handed to the receiver of its type. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(T payload, MinecraftServer server) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
		if (handler != null) {
			handler.receive(payload, new Context(server));
		}
	}
}
