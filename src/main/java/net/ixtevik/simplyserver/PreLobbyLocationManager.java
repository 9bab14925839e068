package net.ixtevik.simplyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds where each player was before /lobby, for /island, persisted as one JSON file.
 */
public class PreLobbyLocationManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "simplyserver_prelobby_locations.json");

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

    /**
     * A missing or empty file, or a read error, yields a fresh empty manager. A read error is only printed.
     */
    public static PreLobbyLocationManager load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                PreLobbyLocationManager manager = GSON.fromJson(reader, PreLobbyLocationManager.class);
                if (manager != null) {
                    return manager;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new PreLobbyLocationManager();
    }

    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
