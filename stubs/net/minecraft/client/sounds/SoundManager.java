// Stand-in for Minecraft's SoundManager: plays nothing, but keeps each sound played in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {

	public final List<SimpleSoundInstance> played = new ArrayList<>();

	public void play(SimpleSoundInstance sound) {
		played.add(sound);
	}
}
