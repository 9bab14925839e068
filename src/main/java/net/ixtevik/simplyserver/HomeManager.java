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
 * Holds each player's named homes, persisted together as one JSON file.
 */
public class HomeManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "simplyserver_homes.json");

    // Key: player UUID as text, Value: homes by name
    public Map<String, Map<String, Home>> homes = new HashMap<>();

    public static class Home {
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
        public String dimension;

        public Home(double x, double y, double z, float yaw, float pitch, String dimension) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.dimension = dimension;
        }
    }

    /**
     * The player's own map, created on first use, so that changes to it are kept by save().
     */
    public Map<String, Home> getHomes(String playerUuid) {
        return homes.computeIfAbsent(playerUuid, uuid -> new HashMap<>());
    }

    /**
     * A missing or empty file, or a read error, yields a fresh empty manager. A read error is only printed.
     */
    public static HomeManager load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                HomeManager manager = GSON.fromJson(reader, HomeManager.class);
                if (manager != null) {
                    return manager;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new HomeManager();
    }

    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
