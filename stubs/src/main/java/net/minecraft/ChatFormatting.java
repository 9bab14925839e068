// Stand-in for Minecraft's ChatFormatting: the colours the mod styles text with; the console prints plain text.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, GOLD, RED, YELLOW, WHITE
}
