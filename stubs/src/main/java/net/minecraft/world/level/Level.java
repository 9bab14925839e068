// Stand-in for Minecraft's Level: one dimension of the server, sharing the server's scoreboard.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Scoreboard;

public class Level {
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        // Fixed false here; Minecraft's Level reports whether it runs on the client.
        return false;
    }

    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }
}
