/*
 * Wraps a single UTF-8 string for a client-to-server packet registered under the mod's "done" id.
 * The server receiver never reads the string. It only sets TorriDex's rollDone flag, and the next
 * tick then ends the rolling phase.
 */
package de.torridex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: the roll is finished and the run may start. */
public record DonePayload(String data) implements CustomPacketPayload {

	public static final Type<DonePayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "done"));

	public static final StreamCodec<FriendlyByteBuf, DonePayload> CODEC =
			ByteBufCodecs.STRING_UTF8.map(DonePayload::new, DonePayload::data).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
