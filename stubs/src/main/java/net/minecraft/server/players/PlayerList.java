// Stand-in for Minecraft's PlayerList: the online players, the ops, and what is sent to all players.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    public void op(UUID uuid) {
        ops.add(uuid);
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored here; Minecraft shows the message above the hotbar when it
        // is true.
        players.forEach(player -> player.sendSystemMessage(message));
    }

    public void broadcastAll(ClientboundPlayerInfoUpdatePacket packet) {
        players.forEach(player -> System.out.println("[" + player.getScoreboardName() + "] packet " + packet));
    }
}
