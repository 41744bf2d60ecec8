/*
 * Packs a snapshot of the round into one pipe-separated string, in the field order listed on of,
 * sent as UTF-8 under the "state" id.
 */
package de.torridex;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The complete round state as one string. */
public record StatePayload(String data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StatePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath(TorriDex.MOD_ID, "state"));

    public static final StreamCodec<FriendlyByteBuf, StatePayload> CODEC =
            ByteBufCodecs.STRING_UTF8.map(StatePayload::new, StatePayload::data).cast();

    /**
     * {phase}|{ticks}|{animate}|{path=0/1,path=0/1,...}|{pool}|{eligible}|{rank}|{0/1 per reroll}|{started}
     */
    public static StatePayload of(int phase, long ticks, boolean animate, List<String> picks,
                                  boolean[] done, List<String> pool, boolean eligible, int rank,
                                  boolean[] rerolled, boolean started) {
        StringBuilder entries = new StringBuilder();
        // Each pick becomes path=1 or path=0 from done at the same index, so done needs at least
        // picks.size() entries; picks a and b with done {true, false} give "a=1,b=0".
        for (int i = 0; i < picks.size(); i++) {
            if (i > 0) entries.append(',');
            entries.append(picks.get(i)).append('=').append(done[i] ? '1' : '0');
        }
        StringBuilder rr = new StringBuilder();
        // One digit per reroll slot with no separator, so {false, true, false} gives "010".
        for (boolean b : rerolled) rr.append(b ? '1' : '0');
        // Booleans travel as 1 or 0 and the pool is comma-joined; a pipe inside any value would
        // shift the fields after it.
        return new StatePayload(phase + "|" + ticks + "|" + (animate ? 1 : 0) + "|" + entries
                + "|" + String.join(",", pool) + "|" + (eligible ? 1 : 0) + "|" + rank
                + "|" + rr + "|" + (started ? 1 : 0));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
