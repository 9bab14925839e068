// Stand-in for Fabric API's ServerPlayConnectionEvents: fired when a player has joined the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(callbacks -> (handler, sender, server) ->
            callbacks.forEach(callback -> callback.onPlayReady(handler, sender, server)));

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    /**
     * Sends packets to the joining player; nothing here sends any.
     */
    public interface PacketSender {
    }
}
