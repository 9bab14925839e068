// Stand-in for Minecraft's PlayerTeam: a scoreboard team with a display name, a colour and friendly fire.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

import java.util.Optional;

public class PlayerTeam {
    private final String name;
    private Component displayName;
    private Optional<TeamColor> color = Optional.empty();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(Component displayName) {
        // Unlike Minecraft, setters here notify no scoreboard, so no team change reaches clients.
        this.displayName = displayName;
    }

    public void setColor(Optional<TeamColor> color) {
        this.color = color;
    }

    public void setAllowFriendlyFire(boolean allowFriendlyFire) {
        this.allowFriendlyFire = allowFriendlyFire;
    }

    @Override
    public String toString() {
        return displayName.getString() + " (colour " + color.map(TeamColor::getSerializedName).orElse("none")
                + ", friendly fire " + allowFriendlyFire + ")";
    }
}
