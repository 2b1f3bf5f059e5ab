package cobblemon.home.network;

import cobblemon.home.client.ClientHomeStorage;
import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

/**
 * Handles client-side packet processing.
 */
public class ClientPacketHandler {
    /**
     * Caches are replaced wholesale with copies on each sync, so lists handed out earlier by the
     * getters are never changed afterwards.
     */
    private static List<HomeSnapshotData> cachedSnapshots = new ArrayList<>();
    private static List<PartyPokemonData> cachedPartyData = new ArrayList<>();
    private static Runnable screenOpener = null;
    /**
     * Both callbacks stay null until platform setup runs; until then the open-screen and send
     * paths silently do nothing beyond a log line.
     */
    private static Consumer<Object> packetSender = null;

    /**
     * Set the screen opener callback (called from NeoForge-specific code).
     */
    public static void setScreenOpener(Runnable opener) {
        screenOpener = opener;
    }

    /**
     * Set the packet sender callback (called from NeoForge-specific code).
     * The sender handles sending common packet objects to the server.
     */
    public static void setPacketSender(Consumer<Object> sender) {
        packetSender = sender;
    }

    public static void handleSyncData(List<HomeSnapshotData> snapshots) {
        cachedSnapshots = new ArrayList<>(snapshots);
    }

    public static void handleSyncPartyData(List<PartyPokemonData> partyData) {
        cachedPartyData = new ArrayList<>(partyData);
        // Also update the HomeScreen if it's open
        Minecraft mc = Minecraft.getInstance();
        // Only pushes the new party into an already open HomeScreen; a screen opened later picks
        // it up from the cache in handleOpenScreen.
        if (mc.screen instanceof HomeScreen homeScreen) {
            homeScreen.setPartyPokemon(partyData);
        }
    }

    public static void handleOpenScreen() {
        if (screenOpener != null) {
            screenOpener.run();
            // After opening screen, populate with cached party data
            Minecraft mc = Minecraft.getInstance();
            // Queued behind the opener's own task, so the check sees the new screen even when the
            // opener defers setScreen to the client thread.
            mc.execute(() -> {
                if (mc.screen instanceof HomeScreen homeScreen) {
                    homeScreen.setPartyPokemon(cachedPartyData);
                }
            });
        }
    }

    /**
     * Answers a server request by sending all local snapshots back in a single packet.
     */
    public static void handleRequestClientSnapshots() {
        // Read locally stored snapshots
        List<SyncClientSnapshotsPacket.ClientSnapshotData> localSnapshots = 
                ClientHomeStorage.readLocalSnapshots();
        
        // Send to server
        sendToServer(new SyncClientSnapshotsPacket(localSnapshots));
    }

    public static List<HomeSnapshotData> getCachedSnapshots() {
        return cachedSnapshots;
    }

    public static List<PartyPokemonData> getCachedPartyData() {
        return cachedPartyData;
    }

    /**
     * Send a packet to the server.
     * Uses the registered packet sender (NeoForge Payload API).
     */
    public static void sendToServer(Object packet) {
        // Without a registered sender the packet is lost; the only trace is the stderr line.
        if (packetSender != null) {
            packetSender.accept(packet);
        } else {
            System.err.println("HOME CLIENT: No packet sender configured!");
        }
    }

    /**
     * Delete a local Pokemon snapshot.
     */
    public static void handleDeleteLocalSnapshot(UUID pokemonUuid) {
        ClientHomeStorage.deleteLocalSnapshot(pokemonUuid);
    }

    /**
     * Save Pokemon data received from the server to local storage.
     */
    public static void handleTransferToLocal(String snapshotJson) {
        ClientHomeStorage.saveLocalSnapshot(snapshotJson);
    }
}
