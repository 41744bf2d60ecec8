/*
 * Carries one UTF-8 string from client to server, such as "start" or "reroll:" plus a slot number.
 * The server receiver passes that string to handleAction on the server thread, and CODEC reads and
 * writes only the string.
 */
package de.torridex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ActionPayload(String data) implements CustomPacketPayload {

	public static final Type<ActionPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "action"));

	public static final StreamCodec<FriendlyByteBuf, ActionPayload> CODEC =
			ByteBufCodecs.STRING_UTF8.map(ActionPayload::new, ActionPayload::data).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
