/*
 * Runs the server side of the HOME storage screen. openHomeGui either opens the screen at once or,
 * when cross-world transfers are on, first asks the client for its locally kept snapshots and then
 * waits for whichever comes first: handleClientSnapshots or a 40-tick timeout.
 * sendHomeDataAndOpenGui merges server snapshots with client ones, sends the party, and sends the
 * open-screen packet last. The deposit, withdraw, delete and transfer handlers change HomeStorage
 * or the party and then reopen the screen to resync it. Two concurrent maps are shared across
 * these calls: per-player cached client snapshots and per-player pending request tokens. Every
 * send goes through HANDLER, so it must be set before any handler runs.
 */
package cobblemon.home.network;

import cobblemon.home.CobblemonHome;
import cobblemon.home.config.ModConfig;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.server.DeleteLocalSnapshotPacket;
import cobblemon.home.network.server.RequestClientSnapshotsPacket;
import cobblemon.home.network.server.SyncPartyDataPacket;
import cobblemon.home.network.server.TransferToLocalPacket;
import cobblemon.home.storage.HomeStorage;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side packet handlers and logic for Cobblemon Home
 */
public class ModNetworking {
    /**
     * Shared Gson instance, used to parse the Pokemon JSON that clients send and to serialize
     * snapshots for transfer to the client.
     */
    private static final Gson GSON = new Gson();

    // Handler used to send packets between client and server
    public static NetworkHandler HANDLER;

    // Cache for client snapshots (received when opening GUI in another world)
    private static final java.util.Map<UUID, java.util.Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData>> cachedClientSnapshots =
        new java.util.concurrent.ConcurrentHashMap<>();

    // Pending player snapshot requests, each with its own token so that the timer of an earlier
    // request cannot end a newer one
    private static final java.util.Map<UUID, Object> playersWaitingForClientSnapshots =
        new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Open the HOME GUI for a player
     */
    public static void openHomeGui(ServerPlayer player) {
        // HANDLER is null-checked here and nowhere else in this class, so an unset handler makes
        // opening the screen a logged no-op.
        if (HANDLER == null) {
            CobblemonHome.LOGGER.error("HOME: Network handler not initialized!");
            return;
        }

        // If cross-world transfers enabled, request snapshots from client first
        if (ModConfig.isAllowCrossWorldTransfers()) {
            CobblemonHome.LOGGER.debug("HOME: Cross-world transfers enabled, requesting client snapshots for {}", player.getName().getString());

            // Mark player as waiting for snapshots
            Object request = new Object();
            // A fresh token object is stored for each request and replaces any older one. For
            // example, if the player opens the screen twice within 2 seconds, the first timer
            // finds the second token, its identity-based remove fails, and it does nothing.
            playersWaitingForClientSnapshots.put(player.getUUID(), request);

            // Request snapshots from client
            HANDLER.sendToPlayer(player, new RequestClientSnapshotsPacket());

            // Set a timeout - if client doesn't respond within 40 ticks (2 sec), open anyway
            player.server.execute(() -> {
                // Schedule delayed task to open GUI after timeout
                scheduleDelayedTask(player, 40, request);
            });
        } else {
            // Cross-world transfers disabled, open immediately with no snapshots
            sendHomeDataAndOpenGui(player, new ArrayList<>());
        }
    }

    /**
     * Helper to schedule a delayed task
     */
    private static void scheduleDelayedTask(ServerPlayer player, int delayTicks, Object request) {
        // Use a separate thread to wait, then execute on server
        new Thread(() -> {
            try {
                // 40 ticks times 50L gives 2000 ms. The long multiplication keeps large delays
                // from overflowing int, and sleeping on a separate thread keeps the server thread
                // free.
                Thread.sleep(delayTicks * 50L); // ~50ms per tick
                // If player is still waiting on this request, open GUI with what we have
                if (playersWaitingForClientSnapshots.remove(player.getUUID(), request)) {
                    CobblemonHome.LOGGER.debug("HOME: Client didn't respond with snapshots, opening GUI with server data only");
                    // The work is handed back to the server thread because sendHomeDataAndOpenGui
                    // reads storage and the party. The empty list means only server snapshots are
                    // shown.
                    player.server.execute(() -> sendHomeDataAndOpenGui(player, new ArrayList<>()));
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the screen is not opened for this request.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Handle client snapshots response from client
     */
    public static void handleClientSnapshots(ServerPlayer player, List<SyncClientSnapshotsPacket.ClientSnapshotData> clientSnapshots) {
        // Runs for every response, including one that arrives after the timeout. In that case the
        // cache is still refreshed but no screen is opened.
        CobblemonHome.LOGGER.info("HOME: Received {} client snapshots from {}", clientSnapshots.size(), player.getName().getString());

        // Store in cache
        java.util.Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData> playerCache =
            new java.util.concurrent.ConcurrentHashMap<>();

        // Entries are keyed by their parsed Pokemon UUID. A malformed UUID string is logged and
        // skipped, and when two entries share a UUID the later one wins.
        for (SyncClientSnapshotsPacket.ClientSnapshotData snapshot : clientSnapshots) {
            try {
                UUID pokemonUuid = UUID.fromString(snapshot.pokemonUuid());
                playerCache.put(pokemonUuid, snapshot);
            } catch (Exception e) {
                CobblemonHome.LOGGER.error("HOME: Failed to cache client snapshot", e);
            }
        }

        // Replaces the player's whole cache rather than merging with it, so anything missing from
        // the latest response can no longer be retrieved through handleRetrieveRequest.
        cachedClientSnapshots.put(player.getUUID(), playerCache);

        // If player was waiting for snapshots, open GUI now
        if (playersWaitingForClientSnapshots.remove(player.getUUID()) != null) {
            sendHomeDataAndOpenGui(player, clientSnapshots);
        }
    }

    /**
     * Send HOME data and open GUI
     * Includes both server snapshots AND client snapshots from other worlds
     */
    private static void sendHomeDataAndOpenGui(ServerPlayer player, List<SyncClientSnapshotsPacket.ClientSnapshotData> clientSnapshots) {
        HomeStorage storage = CobblemonHome.getStorage();

        // Build combined list: server snapshots + client snapshots
        List<HomeSnapshotData> dataList = new ArrayList<>();

        // Track which UUIDs already exist in server storage
        java.util.Set<UUID> serverPokemonUuids = new java.util.HashSet<>();

        // First: Add server snapshots
        for (PokemonSnapshot snapshot : storage.getPlayerSnapshots(player.getUUID())) {
            // Server UUIDs are recorded first so that a client copy of the same Pokemon can be
            // dropped below; the server version always wins.
            serverPokemonUuids.add(snapshot.getPokemonUuid());
            // Each server snapshot is copied field by field, with the same six IV and six EV
            // values in the same order as the client entries.
            dataList.add(new HomeSnapshotData(
                snapshot.getPokemonUuid(),
                snapshot.getSpeciesName(),
                snapshot.getNickname(),
                snapshot.getLevel(),
                snapshot.isShiny(),
                snapshot.getOriginWorldName(),
                snapshot.getSnapshotTimestamp(),
                snapshot.getNature(),
                snapshot.getAbility(),
                snapshot.getGender(),
                snapshot.getHeldItem(),
                snapshot.getIvHp(), snapshot.getIvAtk(), snapshot.getIvDef(),
                snapshot.getIvSpAtk(), snapshot.getIvSpDef(), snapshot.getIvSpeed(),
                snapshot.getEvHp(), snapshot.getEvAtk(), snapshot.getEvDef(),
                snapshot.getEvSpAtk(), snapshot.getEvSpDef(), snapshot.getEvSpeed()
            ));
        }

        // Second: Add client snapshots ONLY if UUID doesn't already exist (from other worlds)
        for (SyncClientSnapshotsPacket.ClientSnapshotData clientSnapshot : clientSnapshots) {
            // Each client entry gets its own try block, so one bad entry does not drop the rest.
            // Added entries have their origin world name suffixed with a formatting code and
            // "(Local)" so the screen can tell them apart.
            try {
                UUID pokemonUuid = UUID.fromString(clientSnapshot.pokemonUuid());

                // Skip if already in server storage
                if (serverPokemonUuids.contains(pokemonUuid)) {
                    // For example, if server storage holds Pokemon A and B and the client sends B
                    // and C, the list becomes A, B, C, with B taken from the server.
                    continue;
                }

                // Add to list (from other world)
                dataList.add(new HomeSnapshotData(
                    pokemonUuid,
                    clientSnapshot.speciesName(),
                    clientSnapshot.nickname(),
                    clientSnapshot.level(),
                    clientSnapshot.isShiny(),
                    clientSnapshot.originWorldName() + " §7(Local)",  // Mark as local storage
                    clientSnapshot.snapshotTimestamp(),
                    clientSnapshot.nature(),
                    clientSnapshot.ability(),
                    clientSnapshot.gender(),
                    clientSnapshot.heldItem(),
                    clientSnapshot.ivHp(), clientSnapshot.ivAtk(), clientSnapshot.ivDef(),
                    clientSnapshot.ivSpAtk(), clientSnapshot.ivSpDef(), clientSnapshot.ivSpeed(),
                    clientSnapshot.evHp(), clientSnapshot.evAtk(), clientSnapshot.evDef(),
                    clientSnapshot.evSpAtk(), clientSnapshot.evSpDef(), clientSnapshot.evSpeed()
                ));

                CobblemonHome.LOGGER.debug("HOME: Added client snapshot {} ({})", clientSnapshot.speciesName(), pokemonUuid);
            } catch (Exception e) {
                // A parse failure only skips this entry; the packets below are still sent.
                CobblemonHome.LOGGER.error("HOME: Failed to process client snapshot", e);
            }
        }

        // Send combined HOME data
        HANDLER.sendToPlayer(player, new SyncHomeDataPacket(dataList));

        // Send current party data
        sendPartyDataToClient(player);

        // Send screen open packet
        HANDLER.sendToPlayer(player, new OpenHomeScreenPacket());
    }

    /**
     * Send current party data to client
     */
    private static void sendPartyDataToClient(ServerPlayer player) {
        // The party is read fresh on every sync, so the client sees the state after any deposit or
        // withdrawal that just happened.
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<PartyPokemonData> partyData = new ArrayList<>();

        // Scans the fixed slots 0 to 5 and skips empty ones, while slotIndex keeps the real
        // position. For example, Pokemon in slots 0 and 3 arrive with indices 0 and 3, so gaps are
        // preserved.
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                // A missing nickname is sent as null, and gender is sent as the enum constant's
                // name.
                partyData.add(new PartyPokemonData(
                    pokemon.getUuid(),
                    pokemon.getSpecies().getName(),
                    pokemon.getNickname() != null ? pokemon.getNickname().getString() : null,
                    pokemon.getLevel(),
                    pokemon.getShiny(),
                    pokemon.getGender().name(),
                    i
                ));
            }
        }

        HANDLER.sendToPlayer(player, new SyncPartyDataPacket(partyData));
    }

    /**
     * Handle manual deposit request
     */
    public static void handleManualDepositRequest(ServerPlayer player) {
        // Tries to move every party Pokemon into HOME storage and reports how many succeeded.
        HomeStorage storage = CobblemonHome.getStorage();
        int count = 0;

        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

            // Iterate through all party slots
            List<Pokemon> toDeposit = new ArrayList<>();
            // Targets are collected first so that party.remove below does not change the store
            // while it is being iterated.
            for (Pokemon pokemon : party) {
                if (pokemon != null) {
                    toDeposit.add(pokemon);
                }
            }

            // Deposit each Pokemon
            for (Pokemon pokemon : toDeposit) {
                // A Pokemon leaves the party only after storage reports a successful deposit. A
                // failed one stays in the party and is not counted.
                if (storage.depositPokemon(player, pokemon, player.server.registryAccess())) {
                    party.remove(pokemon);
                    count++;
                }
            }

            // The message is sent even when count is 0, for example when the party is empty.
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.deposited_count", count)));

            // Always update GUI
            openHomeGui(player);

        } catch (Exception e) {
            // Deposits completed before the exception stay in place, and the screen is not
            // reopened on this path.
            CobblemonHome.LOGGER.error("HOME: Failed to manual deposit", e);
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.failed_deposit")));
        }
    }

    /**
     * Handle delete request from client
     */
    public static void handleDeleteRequest(ServerPlayer player, UUID pokemonUuid) {
        HomeStorage storage = CobblemonHome.getStorage();
        // Looks up the snapshot under the requesting player's UUID, so only that player's own
        // snapshots can be found and deleted.
        PokemonSnapshot snapshot = storage.getSnapshot(player.getUUID(), pokemonUuid);

        if (snapshot == null) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§cSnapshot not found!"));
            return;
        }

        // The display name is taken from the snapshot before deletion: the nickname if there is
        // one, otherwise the species.
        String name = snapshot.getNickname() != null ? snapshot.getNickname() : snapshot.getSpeciesName();
        // If deletion fails, the player gets an error and the screen is not refreshed.
        if (!storage.deleteSnapshot(player.getUUID(), pokemonUuid)) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ Failed to delete the snapshot!"));
            return;
        }
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
            net.minecraft.network.chat.Component.translatable("message.cobblemon_home.deleted", name)));

        // Update GUI
        openHomeGui(player);
    }

    /**
     * Handle deposit request from client
     */
    public static void handleDepositRequest(ServerPlayer player, int partySlotIndex) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

        // Only slots 0 to 5 are accepted. For example, 6 or -1 is rejected with a chat message
        // before the party is read.
        if (partySlotIndex < 0 || partySlotIndex >= 6) {
            CobblemonHome.LOGGER.warn("HOME SERVER: Invalid party slot index: {}", partySlotIndex);
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ Invalid party slot!"));
            return;
        }

        Pokemon pokemon = party.get(partySlotIndex);

        // An empty slot is only logged, and the player gets no message.
        if (pokemon != null) {
            HomeStorage storage = CobblemonHome.getStorage();

            // Deposit the Pokemon
            boolean deposited = storage.depositPokemon(player, pokemon, player.server.registryAccess());

            // The Pokemon is removed from the party only after storage accepts it, so a failed
            // deposit leaves the party unchanged.
            if (deposited) {
                // Remove from party
                party.remove(pokemon);

                String displayName = pokemon.getNickname() != null ?
                    pokemon.getNickname().getString() : pokemon.getSpecies().getName();
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                    net.minecraft.network.chat.Component.translatable("message.cobblemon_home.deposited", displayName)));

                // Update GUI (re-sync data)
                openHomeGui(player);
            } else {
                CobblemonHome.LOGGER.error("HOME SERVER: Failed to deposit Pokemon");
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
                    net.minecraft.network.chat.Component.translatable("message.cobblemon_home.failed_deposit")));
            }
        } else {
            CobblemonHome.LOGGER.warn("HOME SERVER: No Pokemon in slot {}", partySlotIndex);
        }
    }

    /**
     * Handle withdraw request from client
     */
    public static void handleWithdrawRequest(ServerPlayer player, UUID pokemonUuid) {
        // Reuse retrieve logic - both do the same thing
        handleRetrieveRequest(player, pokemonUuid);
    }

    /**
     * Handle retrieve request from client
     * Supports both server storage AND local client storage (cross-world transfers)
     */
    public static void handleRetrieveRequest(ServerPlayer player, UUID pokemonUuid) {
        // Looks in server storage first and then in the cached client snapshots. Withdraw requests
        // also end up here.
        HomeStorage storage = CobblemonHome.getStorage();

        // Check if party has space
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // A null first free position means the party is full. The check runs before anything is
        // taken out of either store.
        if (party.getFirstAvailablePosition() == null) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.party_full")));
            return;
        }

        // Try to withdraw from server storage first
        Pokemon pokemon = storage.withdrawPokemon(player, pokemonUuid, player.server.registryAccess());

        // A UUID present in both sources is always taken from server storage, which matches the
        // deduplication in sendHomeDataAndOpenGui.
        if (pokemon != null) {
            // Successfully withdrawn from server storage
            party.add(pokemon);

            String displayName = pokemon.getNickname() != null ? pokemon.getNickname().getString() : pokemon.getSpecies().getName();
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.withdrew", displayName)));
            openHomeGui(player);
            return;
        }

        // Not found on server - check cached client snapshots (from other worlds)
        if (ModConfig.isAllowCrossWorldTransfers()) {
            // The cache is filled only by handleClientSnapshots, so it is null if this player's
            // client has never answered a snapshot request.
            java.util.Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData> playerCache = cachedClientSnapshots.get(player.getUUID());
            if (playerCache != null) {
                SyncClientSnapshotsPacket.ClientSnapshotData clientSnapshot = playerCache.get(pokemonUuid);
                if (clientSnapshot != null) {
                    // Found in client cache - reconstruct Pokemon from JSON
                    try {
                        // A malformed JSON string throws here and is caught below, which leads to
                        // the generic withdraw failure message.
                        JsonObject pokemonData = GSON.fromJson(clientSnapshot.pokemonDataJson(), JsonObject.class);
                        Pokemon localPokemon = Pokemon.Companion.loadFromJSON(player.server.registryAccess(), pokemonData);

                        // If the loader returns null, the code falls through to the failure
                        // message.
                        if (localPokemon != null) {
                            // Set cross-world metadata so it's detected as transferred when deposited back
                            net.minecraft.nbt.CompoundTag persistentData = localPokemon.getPersistentData();
                            // These three persistent-data keys record the Pokemon's origin world
                            // and snapshot time on the Pokemon itself.
                            persistentData.putString("cobblemon_home_origin_world_uuid", clientSnapshot.originWorldUuid());
                            persistentData.putString("cobblemon_home_origin_world_name", clientSnapshot.originWorldName());
                            persistentData.putLong("cobblemon_home_origin_timestamp", clientSnapshot.snapshotTimestamp());

                            // Add to party
                            party.add(localPokemon);

                            String displayName = localPokemon.getNickname() != null ? localPokemon.getNickname().getString() : localPokemon.getSpecies().getName();
                            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.withdrew_local", displayName)));

                            // Remove from cache
                            playerCache.remove(pokemonUuid);

                            // Send delete local packet to remove from client storage
                            HANDLER.sendToPlayer(player, new DeleteLocalSnapshotPacket(pokemonUuid));

                            // Refresh GUI
                            openHomeGui(player);
                            // The return skips the failure message, which is sent only when
                            // neither source produced a Pokemon.
                            return;
                        }
                    } catch (Exception e) {
                        // After logging, control reaches the failure message at the end of the
                        // method.
                        CobblemonHome.LOGGER.error("HOME: Failed to reconstruct local Pokemon {}", pokemonUuid, e);
                    }
                }
            }
        }

        // Pokemon not found in server or client cache
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
            net.minecraft.network.chat.Component.translatable("message.cobblemon_home.failed_withdraw")));
    }

    /**
     * Handle config update from client (admin only)
     */
    public static void handleConfigUpdate(ServerPlayer player, boolean allowCrossWorldTransfers) {
        // Check if player is admin
        if (!player.hasPermissions(3)) {
            // Requires permission level 3 or higher; anyone below that is refused and the config
            // is left untouched.
            CobblemonHome.LOGGER.warn("HOME: Player {} tried to change config without permission", player.getName().getString());
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.no_permission")));
            return;
        }

        // The new value is applied in memory and then saved, and the old value is kept only for
        // the log line.
        ModConfig config = ModConfig.get();
        boolean oldValue = config.getAllowCrossWorldTransfers();
        config.setAllowCrossWorldTransfers(allowCrossWorldTransfers);
        ModConfig.save();

        CobblemonHome.LOGGER.info("HOME: {} changed allowCrossWorldTransfers from {} to {}",
            player.getName().getString(), oldValue, allowCrossWorldTransfers);

        // The confirmation differs by the new value, not by whether it actually changed.
        if (allowCrossWorldTransfers) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.cross_world_enabled")));
        } else {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§e✓ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.cross_world_disabled")));
        }
    }

    /**
     * Handle transfer to local request from client
     */
    public static void handleTransferToLocalRequest(ServerPlayer player, List<UUID> pokemonUuids) {
        // Check if cross-world transfers are enabled
        if (!ModConfig.isAllowCrossWorldTransfers()) {
            // Rejected outright when cross-world transfers are off, and the player gets the same
            // message that announces the setting was disabled.
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.cross_world_disabled")));
            return;
        }

        HomeStorage storage = CobblemonHome.getStorage();
        int transferred = 0;

        // Each UUID is handled on its own. A UUID with no snapshot for this player is logged and
        // skipped without counting.
        for (UUID pokemonUuid : pokemonUuids) {
            PokemonSnapshot snapshot = storage.getSnapshot(player.getUUID(), pokemonUuid);
            if (snapshot == null) {
                CobblemonHome.LOGGER.warn("HOME: Cannot transfer to local - snapshot not found for {}", pokemonUuid);
                continue;
            }

            try {
                // Convert snapshot to client data format
                JsonObject json = new JsonObject();
                // Builds a flat JSON object with the snapshot's metadata. Nickname and held item
                // are added only when they are non-null, so they may be absent from the result.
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
                // The stored full Pokemon data is nested as an element rather than flattened into
                // the object.
                json.add("pokemonData", snapshot.getPokemonData());

                String snapshotJson = GSON.toJson(json);

                // Delete from server storage first, so a snapshot that could not be deleted is
                // not also sent to the client
                if (!storage.deleteSnapshot(player.getUUID(), pokemonUuid)) {
                    // A snapshot that could not be deleted is skipped and not counted, so it stays
                    // on the server and is not sent.
                    continue;
                }

                // Send to client
                HANDLER.sendToPlayer(player, new TransferToLocalPacket(snapshotJson));
                // The count increases only after the delete succeeds and the packet is handed to
                // HANDLER.
                transferred++;

                CobblemonHome.LOGGER.debug("HOME: Transferred {} to local storage for {}", snapshot.getSpeciesName(), player.getName().getString());

            } catch (Exception e) {
                CobblemonHome.LOGGER.error("HOME: Failed to transfer Pokemon {} to local", pokemonUuid, e);
            }
        }

        // For example, if 3 UUIDs are requested and 2 go through, the message reports 2 and the
        // screen is refreshed. If none go through, a failure message is sent and the screen is not
        // reopened.
        if (transferred > 0) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§a✓ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.transferred_to_local", transferred)));
            openHomeGui(player);
        } else {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c✗ ").append(
                net.minecraft.network.chat.Component.translatable("message.cobblemon_home.transfer_failed")));
        }
    }

    /**
     * Handler interface for sending packets
     */
    public interface NetworkHandler {
        /**
         * sendToPlayer targets one connected player from the server, and sendToServer is used from
         * the client side.
         */
        void sendToPlayer(ServerPlayer player, Object packet);
        void sendToServer(Object packet);
    }
}
