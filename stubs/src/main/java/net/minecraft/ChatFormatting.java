// Stand-in for Minecraft's ChatFormatting: the text styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BLUE, DARK_GRAY, GOLD, GRAY, GREEN, RED, WHITE, YELLOW, ITALIC
}
