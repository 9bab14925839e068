package net.ixtevik.simplyserver;

import java.util.HashMap;
import java.util.Map;

import net.ixtevik.simplyserver.config.ConfigFile;

/**
 * Holds each player's named homes, persisted together as one JSON file.
 */
public class HomeManager {
    private static final String FILE_NAME = "simplyserver_homes.json";

    // Key: player UUID as text, Value: homes by name
    public Map<String, Map<String, Home>> homes = new HashMap<>();

    public static class Home extends PreLobbyLocationManager.PlayerLocation {
        public Home(double x, double y, double z, float yaw, float pitch, String dimension) {
            super(x, y, z, yaw, pitch, dimension);
        }
    }

    /**
     * The player's own map, created on first use, so that changes to it are kept by save().
     */
    public Map<String, Home> getHomes(String playerUuid) {
        return homes.computeIfAbsent(playerUuid, uuid -> new HashMap<>());
    }

    public static HomeManager load() {
        return ConfigFile.load(FILE_NAME, HomeManager.class, HomeManager::new);
    }

    public void save() {
        ConfigFile.save(FILE_NAME, this);
    }
}
