/*
 * Persists chunk claims, per-player chunk coin balances and per-player block interaction flags as
 * one pretty-printed JSON object in the Fabric config directory. The static load() rebuilds an
 * instance from that file, and save() rewrites the whole file from the current public maps.
 * getChunkKey builds the string keys used by claimedChunks.
 */
package net.ixtevik.simplyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class ChunkManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is resolved once, when the class is first loaded, through FabricLoader.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "simplyserver_chunks.json");

    // Key: "dimension:chunkX:chunkZ", Value: Player UUID
    public Map<String, UUID> claimedChunks = new HashMap<>();
    // Chunk coins per player UUID
    public Map<UUID, Integer> chunkCoins = new HashMap<>();
    // Block interaction setting per player UUID
    public Map<UUID, Boolean> blockInteractionEnabled = new HashMap<>();

    /**
     * A missing, empty or malformed file, or a read error, yields a fresh empty manager. A read or parse error is
     * only printed.
     */
    public static ChunkManager load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson returns null for an empty file, which falls through to the fresh manager
                // below.
                ChunkManager manager = GSON.fromJson(reader, ChunkManager.class);
                if (manager != null) {
                    // A JSON value of null for a map overrides the field initializer, so each map
                    // is re-created to keep all three non-null for callers.
                    if (manager.claimedChunks == null) manager.claimedChunks = new HashMap<>();
                    if (manager.chunkCoins == null) manager.chunkCoins = new HashMap<>();
                    if (manager.blockInteractionEnabled == null) manager.blockInteractionEnabled = new HashMap<>();
                    return manager;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        return new ChunkManager();
    }

    public void save() {
        // FileWriter truncates first, so each save replaces the previous contents entirely.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getChunkKey(String dimension, int chunkX, int chunkZ) {
        // Dimension "minecraft:overworld", x 3, z -2 gives "minecraft:overworld:3:-2"; the
        // dimension may contain colons itself.
        return dimension + ":" + chunkX + ":" + chunkZ;
    }
}
