/*
 * Keeps Pokémon snapshots on the client as one JSON file per Pokémon. Each file is named by the
 * Pokémon's UUID and sits in a folder keyed by the local player's UUID. Reading parses every
 * *.json file in both folders into ClientSnapshotData records. The existence check stops at the
 * first file found, deletion removes the named file from each folder, and saving writes
 * pretty-printed JSON to the client folder only. Every public method needs a local player and
 * returns an empty list or false without one. Each method catches and logs its own exceptions
 * instead of throwing them.
 */
package cobblemon.home.client;

import cobblemon.home.CobblemonHome;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Snapshots are read from two per-player folders under the game directory, "data" and "client",
 * and saves go to "client": in singleplayer the game directory is also the server's, whose store
 * is "data", and the server deletes its copy right after sending it here.
 */
public class ClientHomeStorage {
    
    /**
     * Compact Gson used for parsing and for re-serializing the nested pokemonData object; saving
     * builds its own pretty-printing instance.
     */
    private static final Gson GSON = new GsonBuilder().create();
    
    /**
     * A Pokémon whose file exists in both folders is added once per folder. The outer catch
     * returns whatever was collected before the error.
     */
    public static List<SyncClientSnapshotsPacket.ClientSnapshotData> readLocalSnapshots() {
        List<SyncClientSnapshotsPacket.ClientSnapshotData> snapshots = new ArrayList<>();
        
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot read local snapshots - player not available");
                return snapshots;
            }
            
            UUID playerUuid = mc.player.getUUID();
            
            Path[] storagePaths = getClientStoragePaths(playerUuid);
            
            for (Path storagePath : storagePaths) {
                // A missing folder just means nothing has been stored there yet, so it is skipped
                // rather than created.
                if (!Files.exists(storagePath)) {
                    CobblemonHome.LOGGER.debug("HOME CLIENT: No local storage found at {}", storagePath);
                    continue;
                }
                
                // The glob matches only names ending in ".json"; other files are ignored, and the
                // order of entries is whatever the file system yields.
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(storagePath, "*.json")) {
                    for (Path file : stream) {
                        // The per-file try lets one unreadable or malformed file be logged and
                        // skipped without losing the others.
                        try {
                            SyncClientSnapshotsPacket.ClientSnapshotData snapshot = readSnapshotFile(file);
                            // Null comes from an empty file, for which Gson yields no object.
                            if (snapshot != null) {
                                snapshots.add(snapshot);
                            }
                        } catch (Exception e) {
                            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to read snapshot from {}", file, e);
                        }
                    }
                }
            }
            
            CobblemonHome.LOGGER.info("HOME CLIENT: Read {} local snapshots for cross-world transfer", snapshots.size());
            
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to read local snapshots", e);
        }
        
        return snapshots;
    }
    
    /**
     * deleteLocalSnapshot removes the Pokémon's file from each of these folders.
     */
    private static Path[] getClientStoragePaths(UUID playerUuid) {
        Minecraft mc = Minecraft.getInstance();
        Path gameDir = mc.gameDirectory.toPath();
        Path homeDir = gameDir.resolve("cobblemon_home");
        
        return new Path[] {
            homeDir.resolve("data").resolve(playerUuid.toString()),
            homeDir.resolve("client").resolve(playerUuid.toString())
        };
    }
    
    /**
     * Keys pokemonUuid, originWorldUuid, originWorldName, snapshotTimestamp, speciesName, level
     * and isShiny are required. If one is missing, json.get returns null and the getAs call
     * throws, so the caller skips the file. A key that is present but holds JSON null also throws.
     */
    private static SyncClientSnapshotsPacket.ClientSnapshotData readSnapshotFile(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            
            if (json == null) {
                return null;
            }
            
            String pokemonUuid = json.get("pokemonUuid").getAsString();
            String originWorldUuid = json.get("originWorldUuid").getAsString();
            String originWorldName = json.get("originWorldName").getAsString();
            long snapshotTimestamp = json.get("snapshotTimestamp").getAsLong();
            String speciesName = json.get("speciesName").getAsString();
            String nickname = json.has("nickname") ? json.get("nickname").getAsString() : null;
            int level = json.get("level").getAsInt();
            boolean isShiny = json.get("isShiny").getAsBoolean();
            
            // Text fields that are absent fall back to fixed defaults instead of failing the whole
            // file.
            String nature = json.has("nature") ? json.get("nature").getAsString() : "Unknown";
            String ability = json.has("ability") ? json.get("ability").getAsString() : "Unknown";
            String gender = json.has("gender") ? json.get("gender").getAsString() : "Genderless";
            String heldItem = json.has("heldItem") ? json.get("heldItem").getAsString() : null;
            
            // Absent IV and EV keys read as 0, so older files lacking stats still load.
            int ivHp = json.has("ivHp") ? json.get("ivHp").getAsInt() : 0;
            int ivAtk = json.has("ivAtk") ? json.get("ivAtk").getAsInt() : 0;
            int ivDef = json.has("ivDef") ? json.get("ivDef").getAsInt() : 0;
            int ivSpAtk = json.has("ivSpAtk") ? json.get("ivSpAtk").getAsInt() : 0;
            int ivSpDef = json.has("ivSpDef") ? json.get("ivSpDef").getAsInt() : 0;
            int ivSpeed = json.has("ivSpeed") ? json.get("ivSpeed").getAsInt() : 0;
            
            int evHp = json.has("evHp") ? json.get("evHp").getAsInt() : 0;
            int evAtk = json.has("evAtk") ? json.get("evAtk").getAsInt() : 0;
            int evDef = json.has("evDef") ? json.get("evDef").getAsInt() : 0;
            int evSpAtk = json.has("evSpAtk") ? json.get("evSpAtk").getAsInt() : 0;
            int evSpDef = json.has("evSpDef") ? json.get("evSpDef").getAsInt() : 0;
            int evSpeed = json.has("evSpeed") ? json.get("evSpeed").getAsInt() : 0;
            
            // The nested Pokémon data is kept as a compact JSON string; when it is absent, the
            // string "{}" is passed on.
            JsonObject pokemonData = json.getAsJsonObject("pokemonData");
            String pokemonDataJson = pokemonData != null ? GSON.toJson(pokemonData) : "{}";
            
            return new SyncClientSnapshotsPacket.ClientSnapshotData(
                pokemonUuid, originWorldUuid, originWorldName, snapshotTimestamp,
                speciesName, nickname, level, isShiny,
                nature, ability, gender, heldItem,
                ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed,
                pokemonDataJson
            );
        }
    }
    
    /**
     * Only checks that some *.json file exists, without parsing it, so a folder of broken files
     * still gives true; any I/O error gives false.
     */
    public static boolean hasLocalSnapshots() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                return false;
            }
            
            UUID playerUuid = mc.player.getUUID();
            Path[] storagePaths = getClientStoragePaths(playerUuid);
            
            for (Path storagePath : storagePaths) {
                if (Files.exists(storagePath)) {
                    try (DirectoryStream<Path> stream = Files.newDirectoryStream(storagePath, "*.json")) {
                        if (stream.iterator().hasNext()) {
                            return true;
                        }
                    }
                }
            }
            
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Returns true if a file was removed from at least one folder. An I/O error on either delete
     * is caught and returns false, even if an earlier folder's file was already gone.
     */
    public static boolean deleteLocalSnapshot(UUID pokemonUuid) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot delete local snapshot - player not available");
                return false;
            }
            
            UUID playerUuid = mc.player.getUUID();
            Path[] storagePaths = getClientStoragePaths(playerUuid);
            boolean deleted = false;
            
            for (Path storagePath : storagePaths) {
                Path snapshotFile = storagePath.resolve(pokemonUuid.toString() + ".json");
                
                if (Files.exists(snapshotFile)) {
                    Files.delete(snapshotFile);
                    CobblemonHome.LOGGER.info("HOME CLIENT: Deleted local snapshot {}", pokemonUuid);
                    // Goes on to the other folder, so no copy is left to be read again.
                    deleted = true;
                }
            }
            
            if (!deleted) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Local snapshot file not found for {}", pokemonUuid);
            }
            return deleted;
            
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to delete local snapshot {}", pokemonUuid, e);
            return false;
        }
    }
    
    /**
     * The input must parse to a JSON object with a pokemonUuid key. The file is named from that
     * UUID, so saving the same Pokémon again overwrites its earlier file.
     */
    public static boolean saveLocalSnapshot(String snapshotJson) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot save local snapshot - player not available");
                return false;
            }
            
            JsonObject json = GSON.fromJson(snapshotJson, JsonObject.class);
            
            if (json == null || !json.has("pokemonUuid")) {
                CobblemonHome.LOGGER.error("HOME CLIENT: Invalid snapshot JSON");
                return false;
            }
            
            // A pokemonUuid that is not a valid UUID makes fromString throw, which the catch turns
            // into false.
            UUID pokemonUuid = UUID.fromString(json.get("pokemonUuid").getAsString());
            UUID playerUuid = mc.player.getUUID();
            Path gameDir = mc.gameDirectory.toPath();
            Path storagePath = gameDir.resolve("cobblemon_home").resolve("client").resolve(playerUuid.toString());
            
            // createDirectories does nothing when the folder already exists, so repeated saves are
            // fine.
            Files.createDirectories(storagePath);
            
            Path snapshotFile = storagePath.resolve(pokemonUuid.toString() + ".json");
            
            try (Writer writer = Files.newBufferedWriter(snapshotFile)) {
                Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
                prettyGson.toJson(json, writer);
            }
            
            // speciesName is optional here and is used only for the log line.
            CobblemonHome.LOGGER.info("HOME CLIENT: Saved local snapshot {} ({})", 
                json.has("speciesName") ? json.get("speciesName").getAsString() : "Unknown", pokemonUuid);
            
            return true;
            
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to save local snapshot", e);
            return false;
        }
    }
}
