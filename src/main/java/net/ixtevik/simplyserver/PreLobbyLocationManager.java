/*
 * Keeps one saved position per player, keyed by UUID text, and reads or writes the whole map as
 * one JSON file in the config directory through ConfigFile. load gives a fresh, empty manager when
 * that file is missing, empty or unreadable, and save rewrites the file from the current map.
 * PlayerLocation is the stored record, and HomeManager.Home extends it.
 */
package net.ixtevik.simplyserver;

import java.util.HashMap;
import java.util.Map;

import net.ixtevik.simplyserver.config.ConfigFile;

/**
 * Holds where each player was before /lobby, for /island, persisted as one JSON file.
 */
public class PreLobbyLocationManager {
    private static final String FILE_NAME = "simplyserver_prelobby_locations.json";

    // Key: player UUID as text
    public Map<String, PlayerLocation> locations = new HashMap<>();

    public static class PlayerLocation {
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
        public String dimension;

        public PlayerLocation(double x, double y, double z, float yaw, float pitch, String dimension) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.dimension = dimension;
        }
    }

    public static PreLobbyLocationManager load() {
        return ConfigFile.load(FILE_NAME, PreLobbyLocationManager.class, PreLobbyLocationManager::new);
    }

    public void save() {
        ConfigFile.save(FILE_NAME, this);
    }
}
