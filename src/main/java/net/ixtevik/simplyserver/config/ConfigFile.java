package net.ixtevik.simplyserver.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

/**
 * One pretty-printed JSON file in the config directory, read into and written from an object of its class.
 */
public final class ConfigFile {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * A missing, empty or malformed file, or a read error, yields a fresh object. A read or parse error is only printed.
     */
    public static <T> T load(String name, Class<T> type, Supplier<T> fresh) {
        File file = new File(FabricLoader.getInstance().getConfigDir().toFile(), name);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                T config = GSON.fromJson(reader, type);
                if (config != null) {
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        return fresh.get();
    }

    /**
     * FileWriter truncates the file before writing. If writing fails, the error is only printed.
     */
    public static void save(String name, Object config) {
        try (FileWriter writer = new FileWriter(new File(FabricLoader.getInstance().getConfigDir().toFile(), name))) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
