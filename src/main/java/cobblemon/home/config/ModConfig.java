package cobblemon.home.config;

import cobblemon.home.CobblemonHome;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Mod settings, kept as JSON in config/cobblemon_home.json relative to the working directory.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = Paths.get("config").resolve("cobblemon_home.json");

    /**
     * Null until get() first runs; save() and every static reader go through get().
     */
    private static ModConfig instance;

    // Off by default: moving Pokemon between worlds is opt-in for the server owner.
    private boolean allowCrossWorldTransfers = false;

    /**
     * The settings, read from the file on first use; a missing or unreadable file gives the
     * defaults.
     */
    public static synchronized ModConfig get() {
        if (instance == null) {
            instance = new ModConfig();
            if (Files.exists(CONFIG_FILE)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                    // A key absent from the file keeps its field default, because Gson builds the
                    // object through the no-argument constructor.
                    ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                    // A null result keeps the defaults built above.
                    if (loaded != null) {
                        instance = loaded;
                    }
                } catch (Exception e) {
                    CobblemonHome.LOGGER.error("HOME: Failed to read config {}, using defaults", CONFIG_FILE, e);
                }
            }
        }
        return instance;
    }

    /**
     * Writes the shared instance, loading it first if needed. Only IOException is caught; the
     * write is pretty-printed.
     */
    public static synchronized void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(get(), writer);
            }
        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to save config {}", CONFIG_FILE, e);
        }
    }

    /**
     * A setter called on get() changes what this returns at once, before any save.
     */
    public static boolean isAllowCrossWorldTransfers() {
        return get().getAllowCrossWorldTransfers();
    }

    public boolean getAllowCrossWorldTransfers() {
        return allowCrossWorldTransfers;
    }

    public void setAllowCrossWorldTransfers(boolean allowCrossWorldTransfers) {
        this.allowCrossWorldTransfers = allowCrossWorldTransfers;
    }
}
