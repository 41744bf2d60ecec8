// The stand-in game's console (the start, not the real game): runs Game and takes its commands from
// standard input, one a line, printing what the game shows and the sounds each command played.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.Level;

public final class Console {

	private static final String HELP = "commands: screen, click LABEL, esc, join NAME, leave NAME, wait SECONDS,"
			+ " grant NAME PATH, gamemode survival|creative|spectator NAME, op NAME, dimension overworld|nether, quit";

	private Console() {
	}

	public static void main(String[] args) throws Exception {
		Game.start();
		System.out.println("Stand-in game started; " + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) continue;
			if (line.equals("quit")) break;
			List<SimpleSoundInstance> played = Game.MC.getSoundManager().played;
			int before = played.size();
			try {
				run(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + e.getMessage());
			}
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (SimpleSoundInstance sound : played.subList(before, played.size())) {
				counts.merge(sound.location().toString(), 1, Integer::sum);
			}
			StringBuilder sounds = new StringBuilder();
			counts.forEach((id, n) -> sounds.append(sounds.length() == 0 ? "" : ", ").append(id).append(" x").append(n));
			System.out.println("sounds: " + (counts.isEmpty() ? "none" : sounds));
		}
		if (Game.MC.player != null) Game.leave(Game.MC.player.name());
	}

	private static void run(String line) throws InterruptedException {
		String[] w = line.split(" +");
		String rest = line.substring(w[0].length()).trim();
		switch (w[0]) {
			case "screen" -> screen();
			case "click" -> Game.click(rest);
			case "esc" -> Game.esc();
			case "join" -> Game.join(rest);
			case "leave" -> Game.leave(rest);
			case "wait" -> Game.run(Double.parseDouble(rest));
			case "grant" -> Game.grant(w[1], w[2]);
			case "gamemode" -> {
				if (!List.of("survival", "creative", "spectator").contains(w[1])) throw new IllegalArgumentException("no game mode " + w[1]);
				Game.player(w[2]).gameMode = w[1];
			}
			case "op" -> Game.player(rest).permissionLevel = PermissionLevel.OWNERS;
			case "dimension" -> {
				if (Game.MC.level == null) throw new IllegalArgumentException("no world open");
				if (!List.of("overworld", "nether").contains(rest)) throw new IllegalArgumentException("no dimension " + rest);
				Game.MC.level.setDimension(rest.equals("nether") ? Level.NETHER : Level.OVERWORLD);
			}
			default -> System.out.println(HELP);
		}
	}

	private static void screen() {
		GuiGraphicsExtractor frame = Game.MC.frame();
		Screen screen = Game.MC.gui.screen();
		System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
		for (GuiGraphicsExtractor.Text text : frame.texts) {
			System.out.printf("  text %08x  %s%n", text.color(), text.text());
		}
		if (screen == null) return;
		for (Button button : screen.widgets) {
			System.out.println("  button [" + button.getMessage().getString() + "] "
					+ (button.active ? "active" : "inactive") + ", " + (button.visible ? "visible" : "hidden"));
		}
	}
}
