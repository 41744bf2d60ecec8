// Stand-in for Fabric Loader: the game and config folders, and loading the mods named by fabric.mod.json.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {

	private static final FabricLoader INSTANCE = new FabricLoader();

	/**
	 * A fixed relative folder in this stub; Fabric reports the game's real run directory.
	 */
	private Path gameDir = Path.of("run");

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return gameDir;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	/** The game folder; tests point it at a temporary folder before the game starts. */
	public void setGameDir(Path dir) {
		gameDir = dir;
	}

	/** Creates every "main" entrypoint, then every "client" one, and initialises each. */
	public void loadMods() throws IOException, ReflectiveOperationException {
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				mods.add(JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
		for (JsonObject mod : mods) {
			for (String name : entrypoints(mod, "main")) {
				((ModInitializer) create(name)).onInitialize();
			}
		}
		for (JsonObject mod : mods) {
			for (String name : entrypoints(mod, "client")) {
				((ClientModInitializer) create(name)).onInitializeClient();
			}
		}
	}

	private static List<String> entrypoints(JsonObject mod, String kind) {
		List<String> names = new ArrayList<>();
		JsonObject all = mod.getAsJsonObject("entrypoints");
		if (all != null && all.has(kind)) {
			// Only plain class-name strings are read here; Fabric also accepts entrypoints written
			// as objects with a value and adapter, and Class::member references, which this stub
			// cannot create.
			for (JsonElement e : all.getAsJsonArray(kind)) names.add(e.getAsString());
		}
		return names;
	}

	private static Object create(String className) throws ReflectiveOperationException {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
