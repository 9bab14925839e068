package net.ixtevik.simplyserver.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Where /lobby teleports to, as set by /setlobby, persisted as one JSON file.
 */
public class LobbyConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "simplyserver_lobby.json");

    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public String dimension = "minecraft:overworld";

    /**
     * A missing or empty file, or a read error, yields a fresh config. A read error is only printed.
     */
    public static LobbyConfig load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                LobbyConfig config = GSON.fromJson(reader, LobbyConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new LobbyConfig();
    }

    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
