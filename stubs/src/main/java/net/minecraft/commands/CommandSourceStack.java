// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and where its
// feedback goes: printed as "[NAME] text", "[Server] text" for the console.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return player != null ? player.level() : server.overworld();
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcastToAdmins flag is ignored here; Minecraft uses it to echo the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        print(message.get().getString());
    }

    public void sendFailure(Component message) {
        print("(failed) " + message.getString());
    }

    private void print(String text) {
        System.out.println("[" + (player != null ? player.getScoreboardName() : "Server") + "] " + text);
    }
}
