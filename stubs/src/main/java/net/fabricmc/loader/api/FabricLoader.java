// Stand-in for Fabric Loader: finds the mods on the classpath by their fabric.mod.json and creates their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    private final Set<String> mods = new HashSet<>();
    private final Map<String, List<String>> entrypoints = new HashMap<>();

    private FabricLoader() {
        try {
            Enumeration<URL> files = classLoader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.add(mod.get("id").getAsString());
                    JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                    for (Map.Entry<String, JsonElement> point : points.entrySet()) {
                        for (JsonElement className : point.getValue().getAsJsonArray()) {
                            entrypoints.computeIfAbsent(point.getKey(), key -> new ArrayList<>()).add(className.getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The config folder of the game directory, which is the working directory; created if missing.
     */
    public Path getConfigDir() {
        Path dir = Path.of("config").toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only ids read from fabric.mod.json files count here, so ids Fabric Loader also reports, such
     * as minecraft or java, give false.
     */
    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Only plain class names with a no-argument constructor work in this stub; Fabric
                // Loader also accepts member references such as Class::field and language
                // adapters.
                result.add(Class.forName(className, true, classLoader).asSubclass(type).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + className, e);
            }
        }
        return result;
    }
}
