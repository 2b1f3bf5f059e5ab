/*
 * Keeps per-player Pokemon snapshots on the server, each as a pretty-printed JSON file at
 * cobblemon_home/data/<player UUID>/<Pokemon UUID>.json, mirrored in a concurrent map keyed first
 * by player and then by Pokemon UUID. A player's files are read lazily the first time a getter,
 * withdraw or preload touches that player; after that the in-memory map is used instead of the
 * disk until clearCache empties it. setCurrentWorld must be called before depositPokemon, which
 * writes the file before caching. withdrawPokemon deserializes before deleting, so a failure at
 * either step leaves the file in place.
 */
package cobblemon.home.storage;

import cobblemon.home.CobblemonHome;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side storage manager for Home snapshots.
 * Stores Pokemon data as JSON files in the cobblemon_home/data directory.
 */
public class HomeStorage {

    /**
     * Pretty printing spreads each snapshot file over many lines; the same instance parses those
     * files back in loadSnapshotFile.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // In-memory cache of snapshots per player
    private final Map<UUID, Map<UUID, PokemonSnapshot>> playerSnapshots = new ConcurrentHashMap<>();

    // Current world UUID
    private UUID currentWorldUuid;
    /**
     * Default origin name for new deposits; setCurrentWorld sets it together with the world UUID.
     */
    private String currentWorldName;

    /**
     * Sets the current world UUID
     */
    public void setCurrentWorld(UUID worldUuid, String worldName) {
        // Must run before any deposit, because depositPokemon returns false while the UUID is
        // null. Both values become the origin of every snapshot whose Pokemon carries no earlier
        // origin markers.
        this.currentWorldUuid = worldUuid;
        this.currentWorldName = worldName;
    }

    /**
     * Gets the current world UUID for Home feature
     */
    public UUID getCurrentWorldUuid() {
        return currentWorldUuid;
    }

    /**
     * Deposits a Pokemon into Home storage
     *
     * @param player Player depositing the Pokemon
     * @param pokemon Pokemon to store
     * @param registryAccess Minecraft registry access for serialization
     * @return true if successful
     */
    public boolean depositPokemon(ServerPlayer player, Pokemon pokemon, RegistryAccess registryAccess) {
        // With no world UUID there is no origin to record, so the deposit stops before serializing
        // the Pokemon or touching the disk.
        if (currentWorldUuid == null) {
            CobblemonHome.LOGGER.warn("HOME: Cannot deposit - world UUID not set");
            return false;
        }

        UUID pokemonUuid = pokemon.getUuid();
        UUID playerUuid = player.getUUID();
        // One clock reading per call; it becomes the snapshot time unless an earlier origin
        // timestamp is restored below.
        long now = System.currentTimeMillis();

        try {
            // Serialize Pokemon to JSON using Cobblemon's format
            JsonObject pokemonData = pokemon.saveToJSON(registryAccess, new JsonObject());

            // Check if Pokemon has stored origin world data (from previous Home storage)
            UUID originWorldUuid = currentWorldUuid;
            String originWorldName = currentWorldName;
            long snapshotTimestamp = now;

            // First check persistent data
            CompoundTag persistentData = pokemon.getPersistentData();
            // Markers in the persistent data take priority, and the JSON is checked only when they
            // are absent. Example: a Pokemon carrying markers for world A, deposited while world B
            // is current, keeps world A's UUID, name and timestamp instead of world B's values and
            // the current time.
            if (persistentData.contains("cobblemon_home_origin_world_uuid")) {
                try {
                    // Parsing the UUID is the first step, so a malformed string jumps to the catch
                    // with all three defaults still in place and the markers left in the
                    // persistent data.
                    originWorldUuid = UUID.fromString(persistentData.getString("cobblemon_home_origin_world_uuid"));
                    originWorldName = persistentData.getString("cobblemon_home_origin_world_name");
                    snapshotTimestamp = persistentData.getLong("cobblemon_home_origin_timestamp");
                    CobblemonHome.LOGGER.debug("HOME: Preserving original origin world from persistent data: {}", originWorldName);

                    // Remove the origin markers from persistent data
                    persistentData.remove("cobblemon_home_origin_world_uuid");
                    persistentData.remove("cobblemon_home_origin_world_name");
                    persistentData.remove("cobblemon_home_origin_timestamp");
                } catch (Exception e) {
                    CobblemonHome.LOGGER.warn("HOME: Failed to parse stored origin world from persistent data, using current world", e);
                }
            }
            // Otherwise fall back to the serialized JSON
            else if (pokemonData.has("cobblemon_home_origin_world_uuid")) {
                try {
                    originWorldUuid = UUID.fromString(pokemonData.get("cobblemon_home_origin_world_uuid").getAsString());
                    originWorldName = pokemonData.get("cobblemon_home_origin_world_name").getAsString();
                    snapshotTimestamp = pokemonData.get("cobblemon_home_origin_timestamp").getAsLong();
                    CobblemonHome.LOGGER.debug("HOME: Preserving original origin world from JSON: {}", originWorldName);

                    // Remove from JSON so it doesn't get saved with snapshot
                    pokemonData.remove("cobblemon_home_origin_world_uuid");
                    pokemonData.remove("cobblemon_home_origin_world_name");
                    pokemonData.remove("cobblemon_home_origin_timestamp");
                } catch (Exception e) {
                    CobblemonHome.LOGGER.warn("HOME: Failed to parse stored origin world from JSON, using current world", e);
                }
            }

            // Create snapshot with preserved or current origin world
            String speciesName = pokemon.getSpecies().getName();
            // Null when the Pokemon has no nickname; saveSnapshot then omits the key, and
            // loadSnapshotFile restores null when the key is missing.
            String nickname = pokemon.getNickname() != null ? pokemon.getNickname().getString() : null;
            int level = pokemon.getLevel();
            boolean isShiny = pokemon.getShiny();
            // Only the path of the nature's resource location is kept, without its namespace.
            String nature = pokemon.getNature().getName().getPath();
            String ability = pokemon.getAbility().getName();
            // Stored as the enum constant name; loadSnapshotFile falls back to Genderless when the
            // key is missing.
            String gender = pokemon.getGender().name();

            // Get IVs
            IVs ivs = pokemon.getIvs();
            // The six IVs and the six EVs below are copied as plain ints and stored beside
            // pokemonData, so they can be read without deserializing the full Pokemon.
            int ivHp = ivs.get(Stats.HP);
            int ivAtk = ivs.get(Stats.ATTACK);
            int ivDef = ivs.get(Stats.DEFENCE);
            int ivSpAtk = ivs.get(Stats.SPECIAL_ATTACK);
            int ivSpDef = ivs.get(Stats.SPECIAL_DEFENCE);
            int ivSpeed = ivs.get(Stats.SPEED);

            // Get EVs
            EVs evs = pokemon.getEvs();
            int evHp = evs.get(Stats.HP);
            int evAtk = evs.get(Stats.ATTACK);
            int evDef = evs.get(Stats.DEFENCE);
            int evSpAtk = evs.get(Stats.SPECIAL_ATTACK);
            int evSpDef = evs.get(Stats.SPECIAL_DEFENCE);
            int evSpeed = evs.get(Stats.SPEED);

            // Get held item
            String heldItem = null;
            ItemStack heldItemStack = pokemon.heldItem();
            // An empty stack leaves heldItem null, and saveSnapshot then omits the key. Otherwise
            // the item's registry key is stored in namespace:path form.
            if (!heldItemStack.isEmpty()) {
                ResourceLocation itemKey =
                    BuiltInRegistries.ITEM.getKey(heldItemStack.getItem());
                heldItem = itemKey.toString();
            }

            // Argument order must match the PokemonSnapshot constructor; loadSnapshotFile passes
            // the same fields in the same order.
            PokemonSnapshot snapshot = new PokemonSnapshot(
                pokemonUuid, originWorldUuid, playerUuid, originWorldName, snapshotTimestamp,
                pokemonData, speciesName, nickname, level, isShiny,
                nature, ability, gender,
                ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed,
                heldItem
            );

            // Save to disk first: a failed save throws, so the deposit fails and nothing is cached
            saveSnapshot(playerUuid, snapshot);

            // Store in memory cache
            playerSnapshots.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>())
                .put(pokemonUuid, snapshot);

            CobblemonHome.LOGGER.debug("HOME: Pokemon deposited - {} ({})", nickname != null ? nickname : speciesName, pokemonUuid);
            return true;

        } catch (Exception e) {
            // Any exception lands here, including the UncheckedIOException that saveSnapshot
            // throws on a write error, so the deposit returns false and nothing reaches the cache.
            CobblemonHome.LOGGER.error("HOME: Failed to deposit Pokemon", e);
            return false;
        }
    }

    /**
     * Withdraws a Pokemon from Home storage
     *
     * @param player Player withdrawing the Pokemon
     * @param pokemonUuid UUID of Pokemon to withdraw
     * @param registryAccess Minecraft registry access for deserialization
     * @return Pokemon if successful, null otherwise
     */
    public Pokemon withdrawPokemon(ServerPlayer player, UUID pokemonUuid, RegistryAccess registryAccess) {
        try {
            // getSnapshot loads the player's files first if they are not cached yet, so a withdraw
            // works without a prior preload.
            PokemonSnapshot snapshot = getSnapshot(player.getUUID(), pokemonUuid);
            if (snapshot == null) {
                CobblemonHome.LOGGER.warn("HOME: Cannot withdraw - snapshot not found for {}", pokemonUuid);
                return null;
            }

            // CRITICAL: Deserialize FIRST before deleting snapshot
            // If deserialization fails, we don't want to delete the snapshot permanently
            Pokemon pokemon = Pokemon.Companion.loadFromJSON(registryAccess, snapshot.getPokemonData());
            // A null result means the JSON could not be turned back into a Pokemon; the snapshot
            // stays on disk and in the cache.
            if (pokemon == null) {
                CobblemonHome.LOGGER.error("HOME: Failed to deserialize Pokemon from snapshot {}", pokemonUuid);
                return null; // Snapshot remains - player can retry
            }

            // Remove from memory and disk ONLY after successful deserialization; if the file
            // stays, the Pokemon stays stored rather than being handed out twice
            if (!deleteSnapshot(player.getUUID(), pokemonUuid)) {
                // A failed file delete keeps the cache entry. The deserialized Pokemon is then
                // dropped, and the same snapshot can be withdrawn later.
                return null;
            }

            CobblemonHome.LOGGER.debug("HOME: Pokemon withdrawn - {} ({})",
                snapshot.getNickname() != null ? snapshot.getNickname() : snapshot.getSpeciesName(), pokemonUuid);
            return pokemon;

        } catch (Exception e) {
            // Exceptions from loading or deserializing end here with null, and the snapshot is not
            // deleted.
            CobblemonHome.LOGGER.error("HOME: Failed to withdraw Pokemon {}", pokemonUuid, e);
            return null;
        }
    }

    /**
     * Deletes a snapshot from storage
     *
     * @param playerUuid Player UUID
     * @param pokemonUuid Pokemon UUID to delete
     * @return false if the file could not be deleted; the snapshot is then kept
     */
    public boolean deleteSnapshot(UUID playerUuid, UUID pokemonUuid) {
        // Delete file from disk
        Path snapshotFile = getSnapshotPath(playerUuid, pokemonUuid);
        // The file is deleted before the cache entry, so when false is returned, cache and disk
        // still agree. deleteIfExists also succeeds when the file is missing, so deleting an
        // unknown UUID returns true.
        try {
            Files.deleteIfExists(snapshotFile);
        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to delete snapshot file", e);
            return false;
        }

        // A player whose map was never loaded has nothing cached to remove; a later load lists the
        // directory, where the file is already gone.
        Map<UUID, PokemonSnapshot> playerCache = playerSnapshots.get(playerUuid);
        if (playerCache != null) {
            playerCache.remove(pokemonUuid);
        }
        return true;
    }

    /**
     * Preloads a player's snapshots from disk into memory cache
     */
    public void preloadPlayerSnapshots(UUID playerUuid) {
        // Repeat calls do nothing once the player's map exists, until clearCache drops it.
        loadPlayerSnapshots(playerUuid);
    }

    /**
     * Gets all snapshots for a player
     */
    public Collection<PokemonSnapshot> getPlayerSnapshots(UUID playerUuid) {
        // The returned collection is a live values view of the player's map, not a copy, so later
        // deposits and deletes show up in it.
        loadPlayerSnapshots(playerUuid);

        Map<UUID, PokemonSnapshot> cache = playerSnapshots.get(playerUuid);
        return cache != null ? cache.values() : Collections.emptyList();
    }

    /**
     * Gets a specific snapshot
     */
    public PokemonSnapshot getSnapshot(UUID playerUuid, UUID pokemonUuid) {
        loadPlayerSnapshots(playerUuid);

        Map<UUID, PokemonSnapshot> cache = playerSnapshots.get(playerUuid);
        return cache != null ? cache.get(pokemonUuid) : null;
    }

    // ----- Storage Helpers -----

    private Path getHomeDirectory() {
        // The path is relative, so it resolves against the process working directory, not the
        // world folder.
        return Paths.get("cobblemon_home").resolve("data");
    }

    private Path getPlayerDirectory(UUID playerUuid) {
        return getHomeDirectory().resolve(playerUuid.toString());
    }

    private Path getSnapshotPath(UUID playerUuid, UUID pokemonUuid) {
        // Example: player P and Pokemon Q give cobblemon_home/data/P/Q.json. Deleting targets this
        // file name, while loading keys entries by the pokemonUuid stored inside each file.
        return getPlayerDirectory(playerUuid).resolve(pokemonUuid.toString() + ".json");
    }

    private void saveSnapshot(UUID playerUuid, PokemonSnapshot snapshot) {
        Path filePath = getSnapshotPath(playerUuid, snapshot.getPokemonUuid());

        try {
            // Creates the player's folder on the first deposit; it is a no-op when the folder
            // already exists.
            Files.createDirectories(filePath.getParent());

            // Summary fields are stored flat next to the full Cobblemon JSON under pokemonData.
            // The key names must match the ones loadSnapshotFile reads.
            JsonObject json = new JsonObject();
            json.addProperty("pokemonUuid", snapshot.getPokemonUuid().toString());
            json.addProperty("originWorldUuid", snapshot.getOriginWorldUuid().toString());
            json.addProperty("ownerUuid", snapshot.getOwnerUuid().toString());
            json.addProperty("originWorldName", snapshot.getOriginWorldName());
            json.addProperty("snapshotTimestamp", snapshot.getSnapshotTimestamp());
            json.addProperty("speciesName", snapshot.getSpeciesName());
            if (snapshot.getNickname() != null) {
                json.addProperty("nickname", snapshot.getNickname());
            }
            json.addProperty("level", snapshot.getLevel());
            json.addProperty("isShiny", snapshot.isShiny());
            json.addProperty("nature", snapshot.getNature());
            json.addProperty("ability", snapshot.getAbility());
            json.addProperty("gender", snapshot.getGender());
            json.addProperty("ivHp", snapshot.getIvHp());
            json.addProperty("ivAtk", snapshot.getIvAtk());
            json.addProperty("ivDef", snapshot.getIvDef());
            json.addProperty("ivSpAtk", snapshot.getIvSpAtk());
            json.addProperty("ivSpDef", snapshot.getIvSpDef());
            json.addProperty("ivSpeed", snapshot.getIvSpeed());
            json.addProperty("evHp", snapshot.getEvHp());
            json.addProperty("evAtk", snapshot.getEvAtk());
            json.addProperty("evDef", snapshot.getEvDef());
            json.addProperty("evSpAtk", snapshot.getEvSpAtk());
            json.addProperty("evSpDef", snapshot.getEvSpDef());
            json.addProperty("evSpeed", snapshot.getEvSpeed());
            if (snapshot.getHeldItem() != null) {
                json.addProperty("heldItem", snapshot.getHeldItem());
            }
            json.add("pokemonData", snapshot.getPokemonData());

            // newBufferedWriter truncates an existing file, so depositing the same Pokemon UUID
            // again overwrites the earlier snapshot.
            try (Writer writer = Files.newBufferedWriter(filePath)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to save snapshot to {}", filePath, e);
            // Rethrown unchecked so that depositPokemon's catch returns false before the cache is
            // updated.
            throw new UncheckedIOException(e);
        }
    }

    private void loadPlayerSnapshots(UUID playerUuid) {
        // Any entry for the player, even an empty map, marks them as loaded, so the disk is not
        // read again until clearCache.
        if (playerSnapshots.containsKey(playerUuid)) {
            return; // Already loaded
        }

        Path playerDir = getPlayerDirectory(playerUuid);
        if (!Files.exists(playerDir)) {
            // A player with no directory gets an empty map, so later calls skip the filesystem
            // check.
            playerSnapshots.put(playerUuid, new ConcurrentHashMap<>());
            return;
        }

        Map<UUID, PokemonSnapshot> cache = new ConcurrentHashMap<>();
        // Only *.json files are listed. A file that fails to parse is logged and skipped, so one
        // broken file does not hide the others.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(playerDir, "*.json")) {
            for (Path file : stream) {
                try {
                    PokemonSnapshot snapshot = loadSnapshotFile(file);
                    if (snapshot != null) {
                        // Entries are keyed by the UUID stored inside the file, not by the file
                        // name.
                        cache.put(snapshot.getPokemonUuid(), snapshot);
                    }
                } catch (Exception e) {
                    CobblemonHome.LOGGER.error("HOME: Failed to load snapshot from {}", file, e);
                }
            }
        } catch (IOException e) {
            // If listing fails, whatever was read so far, possibly nothing, is still cached, and
            // the player counts as loaded.
            CobblemonHome.LOGGER.error("HOME: Failed to read player directory {}", playerDir, e);
        }

        // The map is published only once it is complete. If two threads load the same player at
        // once, both read the directory and the later put replaces the earlier map.
        playerSnapshots.put(playerUuid, cache);
    }

    private PokemonSnapshot loadSnapshotFile(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            // A missing required key makes get return null, and the getAs call then throws; the
            // caller logs the error and skips the file.
            JsonObject json = GSON.fromJson(reader, JsonObject.class);

            // The comparison fields below fall back to Unknown, Genderless, 0 or null when absent,
            // so files without them still load.
            return new PokemonSnapshot(
                UUID.fromString(json.get("pokemonUuid").getAsString()),
                UUID.fromString(json.get("originWorldUuid").getAsString()),
                UUID.fromString(json.get("ownerUuid").getAsString()),
                json.get("originWorldName").getAsString(),
                json.get("snapshotTimestamp").getAsLong(),
                json.getAsJsonObject("pokemonData"),
                json.get("speciesName").getAsString(),
                json.has("nickname") ? json.get("nickname").getAsString() : null,
                json.get("level").getAsInt(),
                json.get("isShiny").getAsBoolean(),
                // Comparison data (with defaults when missing)
                json.has("nature") ? json.get("nature").getAsString() : "Unknown",
                json.has("ability") ? json.get("ability").getAsString() : "Unknown",
                json.has("gender") ? json.get("gender").getAsString() : "Genderless",
                json.has("ivHp") ? json.get("ivHp").getAsInt() : 0,
                json.has("ivAtk") ? json.get("ivAtk").getAsInt() : 0,
                json.has("ivDef") ? json.get("ivDef").getAsInt() : 0,
                json.has("ivSpAtk") ? json.get("ivSpAtk").getAsInt() : 0,
                json.has("ivSpDef") ? json.get("ivSpDef").getAsInt() : 0,
                json.has("ivSpeed") ? json.get("ivSpeed").getAsInt() : 0,
                json.has("evHp") ? json.get("evHp").getAsInt() : 0,
                json.has("evAtk") ? json.get("evAtk").getAsInt() : 0,
                json.has("evDef") ? json.get("evDef").getAsInt() : 0,
                json.has("evSpAtk") ? json.get("evSpAtk").getAsInt() : 0,
                json.has("evSpDef") ? json.get("evSpDef").getAsInt() : 0,
                json.has("evSpeed") ? json.get("evSpeed").getAsInt() : 0,
                json.has("heldItem") ? json.get("heldItem").getAsString() : null
            );
        }
    }

    /**
     * Clears all cached data
     */
    public void clearCache() {
        // Drops every player's map, while the current world stays set; the next access for each
        // player rereads that player's directory from disk.
        playerSnapshots.clear();
    }
}
