/*
 * Wraps one string as a custom network payload under the "leaderboard" id in the mod namespace,
 * written and read as UTF-8.
 */
package de.torridex;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record LeaderboardPayload(String data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<LeaderboardPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "leaderboard"));

    /**
     * map builds a new record from the decoded string and reads data back when encoding; cast
     * adapts the codec to this buffer type.
     */
    public static final StreamCodec<FriendlyByteBuf, LeaderboardPayload> CODEC =
            ByteBufCodecs.STRING_UTF8.map(LeaderboardPayload::new, LeaderboardPayload::data).cast();

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
