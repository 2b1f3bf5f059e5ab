/*
 * Keeps the player's favourite Pokemon UUIDs in an in-memory set, loaded on first use from a JSON
 * array of UUID strings and written back whole after every toggle. favorites() is the only way in:
 * both public methods go through it, so the file is read lazily. It reads the file again whenever
 * the game instance has changed. getFile() resolves the path against the current game's directory
 * each time, so reads and writes follow the same instance.
 */
package cobblemon.home.client;

import cobblemon.home.CobblemonHome;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * The player's favourite stored Pokemon, kept in cobblemon_home/favorites.json in the client's
 * game directory so they survive a restart.
 */
public class FavoritesManager {
    private static final Gson GSON = new Gson();

    /**
     * Null until the first read; toggleFavorite changes this same set in place and then saves it.
     */
    private static Set<UUID> favorites;
    // The game the set was read for; a new game reads the file again.
    private static Minecraft loadedFor;

    public static boolean isFavorite(UUID pokemonUuid) {
        return favorites().contains(pokemonUuid);
    }

    /**
     * One call flips membership: remove returns false when the UUID was absent, and only then is
     * it added, so a second call for the same UUID undoes the first.
     */
    public static void toggleFavorite(UUID pokemonUuid) {
        Set<UUID> current = favorites();
        if (!current.remove(pokemonUuid)) {
            current.add(pokemonUuid);
        }
        save(current);
    }

    /**
     * Reloads when nothing is cached or when Minecraft.getInstance() is a different object from
     * the one last read for. A missing file gives an empty set. A read or parse failure is logged
     * and keeps whatever entries were added before it.
     */
    private static synchronized Set<UUID> favorites() {
        Minecraft mc = Minecraft.getInstance();
        if (favorites == null || loadedFor != mc) {
            favorites = new HashSet<>();
            loadedFor = mc;
            Path file = getFile();
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    for (JsonElement element : GSON.fromJson(reader, JsonArray.class)) {
                        favorites.add(UUID.fromString(element.getAsString()));
                    }
                } catch (Exception e) {
                    CobblemonHome.LOGGER.error("HOME CLIENT: Failed to read favorites from {}", file, e);
                }
            }
        }
        return favorites;
    }

    /**
     * Rewrites the whole file from the set each time; a failure is only logged, so the toggle
     * still holds in memory until the next reload.
     */
    private static void save(Set<UUID> current) {
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            JsonArray array = new JsonArray();
            current.forEach(uuid -> array.add(uuid.toString()));
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(array, writer);
            }
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to save favorites to {}", file, e);
        }
    }

    private static Path getFile() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("cobblemon_home").resolve("favorites.json");
    }
}
