// Stand-in for Minecraft's Advancement: its display (title) if shown, and its parent if not a root.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<Component> display) {
}
