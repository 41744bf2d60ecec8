// Stand-in for Minecraft's ChatFormatting: the styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
	RED, GOLD, GRAY, BOLD
}
