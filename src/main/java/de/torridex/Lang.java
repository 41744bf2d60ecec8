/*
 * Holds English and German texts for every key in two maps, filled once when the class loads, and
 * tracks the active language and whether one has been picked. load reads both settings from a
 * properties file in the Fabric config directory. setLanguage switches the language in memory and
 * then rewrites that file. get looks a text up in the active map, and format also fills its
 * placeholders with chat components.
 */
package de.torridex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Tiny built-in translation (English default, German).
 */
public final class Lang {

	/** Selectable languages as {code, display name}. */
	public static final String[][] LANGUAGES = {
			{"en", "English"}, {"de", "Deutsch"}
	};

	/**
	 * put is the only writer to these private maps, so both always hold the same keys, and get's
	 * English fallback is reached only for keys that exist in neither.
	 */
	private static final Map<String, String> EN = new HashMap<>();
	private static final Map<String, String> DE = new HashMap<>();

	private static String current = "en";
	/**
	 * Stays false until setLanguage runs or the config file holds chosen=true, and isChosen
	 * exposes it.
	 */
	private static boolean chosen = false;

	private Lang() {
	}

	private static void put(String key, String en, String de) {
		EN.put(key, en);
		DE.put(key, de);
	}

	static {
		put("prefix", "[Roulette] ", "[Roulette] ");
		put("button.language", "Achievement Roulette: Language", "Achievement Roulette: Sprache");
		put("screen.title", "Choose your language", "Wähle deine Sprache");
		put("roulette.title", "ACHIEVEMENT ROULETTE", "ACHIEVEMENT ROULETTE");
		put("roulette.subtitle", "Complete these 3 achievements as fast as you can!",
				"Schaffe diese 3 Achievements so schnell du kannst!");
		put("roulette.reroll", "Reroll", "Neu würfeln");
		put("roulette.used", "Used", "Benutzt");
		put("roulette.start", "START", "START");
		put("roulette.hint", "Reroll each achievement once if you want, then press START",
				"Würfle jedes Achievement einmal neu, wenn du willst, dann drücke START");
		put("roulette.go", "GO!", "LOS!");
		put("pause.title", "ACHIEVEMENTS", "ACHIEVEMENTS");
		put("msg.done", "Achievement completed: %s", "Achievement geschafft: %s");
		put("win.title", "Congratulations!", "Herzlichen Glückwunsch!");
		put("win.subtitle", "All achievements done! Time: %s", "Alle Achievements geschafft! Zeit: %s");
		put("button.leaderboard", "Leaderboards", "Bestenlisten");
		put("lb.title", "LEADERBOARDS", "BESTENLISTEN");
		put("lb.sub", "Survival only, no cheats", "Nur Survival, ohne Cheats");
		put("lb.all", "All 3 achievements", "Alle 3 Achievements");
		put("lb.all_btn", "All 3", "Alle 3");
		put("lb.hint_all", "Fastest time for all 3 achievements of a run",
				"Schnellste Zeit für alle 3 Achievements eines Runs");
		put("lb.empty", "No entries yet", "Noch keine Einträge");
		put("lb.back", "Back", "Zurück");
		put("pause.lb_on", "Leaderboard: counts", "Bestenliste: zählt");
		put("pause.lb_off", "Leaderboard: off (cheats / not survival)",
				"Bestenliste: aus (Cheats / kein Survival)");
		put("msg.rank", "Leaderboard #%s", "Bestenliste Platz %s");
		put("msg.norank", "not counted for the leaderboard", "zählt nicht für die Bestenliste");
		put("msg.flagged", "%s can no longer enter the leaderboards (cheats / not survival)",
				"%s kann nicht mehr in die Bestenlisten (Cheats / kein Survival)");
		put("win.rank", "Leaderboard rank: #%s", "Bestenliste: Platz %s");
		put("win.norank", "Not counted for the leaderboard", "Zählt nicht für die Bestenliste");
		put("msg.result_file", "Run complete! A result file was saved in the folder roulette_results.",
				"Run geschafft! Eine Ergebnis-Datei wurde im Ordner roulette_results gespeichert.");
		put("lb.local", "LOCAL", "LOKAL");
		put("lb.offline", "OFFLINE (showing local)", "OFFLINE (zeigt lokal)");
		put("lb.deleted", "Deleted: ", "Gelöscht: ");
		put("lb.delete_failed", "Delete failed (admin_key wrong?)", "Löschen fehlgeschlagen (admin_key falsch?)");
		put("win.chat", "All achievements completed! Final time: %s", "Alle Achievements geschafft! Endzeit: %s");
	}

	/** Text for the current language, falling back to English and then to the key itself. */
	public static String get(String key) {
		Map<String, String> map = current.equals("de") ? DE : EN;
		// An unknown key comes back unchanged, so get("foo") returns "foo" and a mistyped key
		// shows as raw text instead of failing.
		return map.getOrDefault(key, EN.getOrDefault(key, key));
	}

	/** Like get(), but fills each %s with the given component (translatable achievement names). */
	public static MutableComponent format(String key, Component... args) {
		// The -1 limit keeps trailing empty parts. "Achievement completed: %s" splits into
		// ["Achievement completed: ", ""], so the loop runs once and appends the argument. Without
		// the limit the trailing part is dropped and the argument would be lost.
		String[] parts = get(key).split("%s", -1);
		MutableComponent out = Component.literal(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			// If there are fewer arguments than %s markers, the extra markers become empty, and
			// extra arguments are ignored. A text with no %s, such as msg.result_file, returns as
			// a single literal.
			if (i - 1 < args.length) {
				out.append(args[i - 1]);
			}
			out.append(Component.literal(parts[i]));
		}
		return out;
	}

	public static String current() {
		return current;
	}

	public static boolean isChosen() {
		return chosen;
	}

	/**
	 * The same path is used for both reading and writing, so the file written by setLanguage is
	 * the one load reads next time.
	 */
	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("achievement_roulette.properties");
	}

	public static void load() {
		Path path = file();
		// With no file, English stays active and chosen stays false.
		if (!Files.exists(path)) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(path)) {
			Properties props = new Properties();
			props.load(reader);
			String lang = props.getProperty("language", "en");
			// Any value other than "de" becomes "en", so an edited file can only select one of the
			// two supported languages.
			current = lang.equals("de") ? "de" : "en";
			// parseBoolean ignores case and treats anything other than "true" as false.
			chosen = Boolean.parseBoolean(props.getProperty("chosen", "false"));
		} catch (IOException e) {
			// A failed read is only logged, and the values set before it stay in effect.
			TorriDex.LOGGER.warn("Could not read language config", e);
		}
	}

	public static void setLanguage(String code) {
		// Memory is updated before the write, so the new language applies for this session even if
		// saving fails below.
		current = code.equals("de") ? "de" : "en";
		chosen = true;
		try {
			// Creates the config directory if it is missing, so the writer does not fail on a
			// fresh setup.
			Files.createDirectories(file().getParent());
			try (Writer writer = Files.newBufferedWriter(file())) {
				Properties props = new Properties();
				props.setProperty("language", current);
				props.setProperty("chosen", "true");
				props.store(writer, "Random Achievement Roulette");
			}
		} catch (IOException e) {
			TorriDex.LOGGER.warn("Could not save language config", e);
		}
	}
}
