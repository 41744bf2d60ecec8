// Stand-in for Fabric's ModInitializer: the common entrypoint named "main" in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
