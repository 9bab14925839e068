// Stand-in for Minecraft's TeamColor: the sixteen colours a team can have.
package net.minecraft.world.scores;

import java.util.Locale;

public enum TeamColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
