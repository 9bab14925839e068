package net.ixtevik.simplyserver.config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.ixtevik.simplyserver.animation.AnimationConfig;

/**
 * Holds the animations by code and the code assigned to each player, persisted together as one JSON file.
 */
public class AnimationConfigManager {
    private static final String FILE_NAME = "simplyserver_animations.json";

    public Map<Integer, AnimationConfig> configs = new HashMap<>();
    public Map<UUID, Integer> playerAssignments = new HashMap<>();

    public static AnimationConfigManager load() {
        return ConfigFile.load(FILE_NAME, AnimationConfigManager.class, AnimationConfigManager::new);
    }

    public void save() {
        ConfigFile.save(FILE_NAME, this);
    }
}
