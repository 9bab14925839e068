package net.ixtevik.simplyserver.config;

/**
 * Where /lobby teleports to, as set by /setlobby, persisted as one JSON file.
 */
public class LobbyConfig {
    private static final String FILE_NAME = "simplyserver_lobby.json";

    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public String dimension = "minecraft:overworld";

    public static LobbyConfig load() {
        return ConfigFile.load(FILE_NAME, LobbyConfig.class, LobbyConfig::new);
    }

    public void save() {
        ConfigFile.save(FILE_NAME, this);
    }
}
