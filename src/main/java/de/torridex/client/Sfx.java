package de.torridex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

// Plays a vanilla sound event as a UI sound, heard the same wherever the player stands
final class Sfx {

    private Sfx() {
    }

    // id is the vanilla sound event without its namespace, e.g. "ui.toast.in"
    static void play(String id, float pitch, float volume) {
        // The namespace is always minecraft and a new event is built on every call, so only
        // vanilla sounds play here.
        SoundEvent event = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", id));
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, volume));
    }
}
