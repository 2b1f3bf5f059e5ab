package cobblemon.home.events;

import cobblemon.home.CobblemonHome;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Handles Cobblemon-specific operations for HOME storage.
 */
public class CobblemonEventHandler {

    /**
     * Entry point for event registration.
     */
    public static void register() {
        // No runtime setup needed
    }

    // ========== Utility Methods ==========

    /**
     * Gets a ServerPlayer by UUID from the Minecraft server.
     * @param uuid The player's UUID
     * @return The ServerPlayer, or null if not found or offline
     */
    public static ServerPlayer getPlayerByUuid(UUID uuid) {
        // The server is null when none is running, for example on the client.
        MinecraftServer server = Cobblemon.INSTANCE.getImplementation().server();
        if (server != null) {
            return server.getPlayerList().getPlayer(uuid);
        }
        return null;
    }

    /**
     * Finds the player who owns a Pokemon by checking its store coordinates.
     * @param pokemon The Pokemon to find the owner for
     * @return The ServerPlayer who owns this Pokemon, or null if not found
     */
    public static ServerPlayer findOwner(Pokemon pokemon) {
        // The coordinates property can hold null when the Pokemon is in no store.
        StoreCoordinates<?> storeCoords = pokemon.getStoreCoordinates().get();
        if (storeCoords == null) {
            return null;
        }

        PokemonStore<?> store = storeCoords.getStore();
        
        // Handle different store types
        if (store instanceof PlayerPartyStore partyStore) {
            // Get the first observing player (should be the owner)
            Iterator<ServerPlayer> iterator = partyStore.getObservingPlayers().iterator();
            return iterator.hasNext() ? iterator.next() : null;
        } else if (store instanceof PCStore pcStore) {
            // Get the first observing player (should be the owner)
            Iterator<ServerPlayer> iterator = pcStore.getObservingPlayers().iterator();
            return iterator.hasNext() ? iterator.next() : null;
        }

        return null;
    }

    /**
     * Gets all current Pokemon UUIDs for a player by scanning their storage.
     * @param player The player to scan
     * @return Set of all Pokemon UUIDs in the player's storage
     */
    public static Set<UUID> getCurrentPokemonUuids(ServerPlayer player) {
        Set<UUID> uuids = new HashSet<>();

        // On failure the method returns whatever was collected before the error, so a PC error
        // still leaves the party UUIDs in the set.
        try {
            // Scan party
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (Pokemon pokemon : party) {
                // Iteration may yield empty slots as null, so they are skipped.
                if (pokemon != null) {
                    uuids.add(pokemon.getUuid());
                }
            }

            // Scan PC
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
            for (Pokemon pokemon : pc) {
                if (pokemon != null) {
                    uuids.add(pokemon.getUuid());
                }
            }

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to scan player's Pokemon", e);
        }

        return uuids;
    }

    /**
     * Gets all Pokemon UUIDs for all online players.
     * @param server The Minecraft server
     * @return Set of all Pokemon UUIDs of online players
     */
    public static Set<UUID> getAllWorldPokemonUuids(MinecraftServer server) {
        Set<UUID> allUuids = new HashSet<>();

        // A null server gives an empty set instead of throwing.
        if (server == null) {
            return allUuids;
        }

        // Only players currently online are scanned. Offline players' Pokemon are absent from the
        // result.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            allUuids.addAll(getCurrentPokemonUuids(player));
        }

        return allUuids;
    }
}
