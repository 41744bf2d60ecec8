/*
 * Uses the same single-string payload pattern as the other payloads, under the "result" id, with a
 * codec typed for RegistryFriendlyByteBuf.
 */
package de.torridex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Carries the encoded result file text. */
public record ResultPayload(String data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ResultPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "result"));

    /**
     * The string goes over the wire as UTF-8, and map converts between the record and its one
     * field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ResultPayload> CODEC =
            ByteBufCodecs.STRING_UTF8.map(ResultPayload::new, ResultPayload::data).cast();

    /**
     * Returns the shared TYPE, whose id identifies this payload.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
