// Stand-in for Fabric's PayloadTypeRegistry: the codec of each payload type, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Registered codecs are kept only in memory per direction, and a payload sent through this stub
 * never leaves the process.
 */
public final class PayloadTypeRegistry {

	private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();

	private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND;
	}

	public static PayloadTypeRegistry serverboundPlay() {
		return SERVERBOUND;
	}

	/**
	 * Returns nothing in this stub, unlike Fabric, which returns the registered type and codec
	 * pair.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) {
			throw new IllegalArgumentException("Payload type registered twice: " + type.id());
		}
	}

	public boolean has(CustomPacketPayload.Type<?> type) {
		return codecs.containsKey(type.id());
	}

	/** Encodes the payload with the codec registered for its type and decodes it again, as a connection does. */
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> T transfer(T payload) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec =
				(StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type().id());
		if (codec == null) {
			throw new IllegalStateException("No codec registered for payload " + payload.type().id());
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
}
