// Stand-in for Fabric's ClientPlayNetworking: client receivers, and sending payloads to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}

	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		RECEIVERS.put(type.id(), handler);
	}

	/** Encoded with the serverbound codec; dropped when no world is open. */
	public static void send(CustomPacketPayload payload) {
		CustomPacketPayload decoded = PayloadTypeRegistry.serverboundPlay().transfer(payload);
		MinecraftServer server = Minecraft.getInstance().server;
		// Dropped silently here without a server; Fabric's send throws IllegalStateException when
		// not connected.
		if (server != null) {
			ServerPlayNetworking.receive(decoded, server);
		}
	}

	/** A payload that arrived from the server, handed to the receiver of its type. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
		if (handler != null) {
			handler.receive(payload, new Context(Minecraft.getInstance()));
		}
	}
}
