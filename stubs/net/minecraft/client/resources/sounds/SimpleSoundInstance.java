// Stand-in for Minecraft's SimpleSoundInstance: one sound to play, with its pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier location, float pitch, float volume) {

	/** A sound heard the same everywhere, as the menus play theirs. */
	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
		return new SimpleSoundInstance(sound.location(), pitch, volume);
	}
}
