package net.ixtevik.simplyserver.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.ixtevik.simplyserver.animation.AnimationConfig;

/**
 * Holds the animations by code and the code assigned to each player, persisted together as one JSON file.
 */
public class AnimationConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "simplyserver_animations.json");

    public Map<Integer, AnimationConfig> configs = new HashMap<>();
    public Map<UUID, Integer> playerAssignments = new HashMap<>();

    /**
     * A missing or empty file, or a read error, yields a fresh empty manager. A read error is only printed.
     */
    public static AnimationConfigManager load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                AnimationConfigManager manager = GSON.fromJson(reader, AnimationConfigManager.class);
                if (manager != null) {
                    return manager;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new AnimationConfigManager();
    }

    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
