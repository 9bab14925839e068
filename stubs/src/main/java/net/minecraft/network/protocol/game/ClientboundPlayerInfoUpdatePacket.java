// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: tells clients to change a player's tab-list entry.
package net.minecraft.network.protocol.game;

import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket {
    private final Action action;
    private final ServerPlayer player;

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this.action = action;
        this.player = player;
    }

    @Override
    public String toString() {
        return action + " " + player.getScoreboardName();
    }

    public enum Action { ADD_PLAYER, UPDATE_LISTED }
}
