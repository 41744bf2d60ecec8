package de.torridex.client;

import de.torridex.Leaderboard;

import net.minecraft.client.Minecraft;

// Leaderboard display: remote data while connected, local file otherwise
final class ClientBoard {

    static Leaderboard remote = null;

    private ClientBoard() {
    }

    /**
     * Returns the server's data only while in a world and after a payload has arrived; otherwise
     * rereads the local file on every call.
     */
    static Leaderboard current() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && remote != null) return remote;
        return Leaderboard.loadFile();
    }
}
