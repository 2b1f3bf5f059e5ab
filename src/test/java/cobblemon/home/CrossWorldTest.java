/*
 * Checks cross-world transfers with a client joined to a server. The server keeps its snapshots in
 * its own store, and the client keeps local copies in its game folder. The tests cover listing
 * local copies beside server ones, and moving picked Pokemon from the server store to the local
 * folder. They also cover a refused transfer when a server file cannot be deleted, withdrawing a
 * local copy in another world, singleplayer, and transfers switched off. Each test starts with
 * transfers on and a client folder that is kept apart from the server's.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.storage.PokemonSnapshot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cross-world transfers, with the client on a server whose store is apart from its local folder. */
class CrossWorldTest extends GameTestBase {
    /**
     * The server's snapshot folder for the player, one <uuid>.json file per stored Pokemon.
     */
    private static final Path SERVER_STORE = playerFolder(Path.of(""));

    @TempDir
    Path clientFolder;
    private Path localFolder;

    @BeforeEach
    void joinAServerWithTransfersOn() throws Exception {
        ModConfig.get().setAllowCrossWorldTransfers(true);
        game = start(clientFolder);
        // Local copies live under cobblemon_home/client/<player uuid> in the client's folder.
        localFolder = clientFolder.resolve("cobblemon_home").resolve("client").resolve(game.player.getUUID().toString());
    }

    /**
     * The UUID is read from the party before the deposit moves the Pokemon into storage.
     */
    private UUID store(String line) {
        input(line);
        UUID uuid = party().get(0).getUuid();
        RequestManualDepositPacket.send();
        return uuid;
    }

    @Test
    void openingListsTheClientsLocalSnapshotsBesideTheServersOwnOnce() throws Exception {
        UUID pikachu = store("catch pikachu 12");
        UUID eevee = store("catch eevee 20");
        // Copying the server files by hand gives the client local snapshots without a transfer.
        Files.createDirectories(localFolder);
        for (UUID uuid : List.of(pikachu, eevee)) {
            Files.copy(SERVER_STORE.resolve(uuid + ".json"), localFolder.resolve(uuid + ".json"));
        }
        // After this Eevee exists only as a local copy, while Pikachu is both on the server and
        // local.
        CobblemonHome.getStorage().deleteSnapshot(game.player.getUUID(), eevee);

        input("use", "move 100 80");   // A-Z: Eevee first
        String screen = screen();
        assertTrue(screen.contains("Origin: world (Local)"), screen);
        // Pikachu, present on both sides, is drawn once.
        assertEquals(1, screen.split("Pikachu", -1).length - 1, screen);
        input("move 136 80");
        assertTrue(screen().contains("Origin: world\n") || screen().endsWith("Origin: world"), screen());
    }

    @Test
    void transferMovesThePickedPokemonFromTheServerStoreToTheLocalFolder() throws Exception {
        UUID pikachu = store("catch pikachu 12");
        UUID eevee = store("catch eevee 20");
        UUID ditto = store("catch ditto 3");
        // A-Z gives Ditto, Eevee, Pikachu, so the first and third slots pick Ditto and Pikachu.
        input("use", "click 270 270", "click 100 80", "click 172 80");   // Select, Ditto, Pikachu
        assertEquals(3, screen().split("✓", -1).length - 1, screen());   // two ticks and "✓ Select"
        input("click 320 270");   // Transfer
        assertEquals("✓ Transferred 2 Pokemon to local storage", lastMessage());
        // Only Eevee, not picked, stays in the server store.
        assertEquals(1, files(SERVER_STORE));
        assertTrue(Files.exists(SERVER_STORE.resolve(eevee + ".json")));
        assertTrue(Files.exists(localFolder.resolve(pikachu + ".json")));
        assertTrue(Files.exists(localFolder.resolve(ditto + ".json")));
    }

    @Test
    void aSnapshotWhoseFileCannotBeDeletedIsNotTransferred() throws Exception {
        UUID eevee = store("catch eevee 20");
        // Replacing the file with a non-empty directory makes its delete fail, so the transfer is
        // refused and nothing is written locally.
        Files.delete(SERVER_STORE.resolve(eevee + ".json"));
        Files.createDirectories(SERVER_STORE.resolve(eevee + ".json").resolve("in-the-way"));
        ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(List.of(eevee)));
        assertEquals("✗ No Pokemon could be transferred", lastMessage());
        assertFalse(Files.exists(localFolder.resolve(eevee + ".json")));
    }

    @Test
    void withdrawingALocalPokemonJoinsThePartyKeepsItsOriginAndDeletesTheLocalFile() throws Exception {
        UUID eevee = store("catch eevee 20 cobblemon:leftovers");
        PokemonSnapshot first = CobblemonHome.getStorage().getSnapshot(game.player.getUUID(), eevee);
        ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(List.of(eevee)));
        // Switching the current world shows a local copy can still be withdrawn elsewhere.
        CobblemonHome.getStorage().setCurrentWorld(UUID.randomUUID(), "other");   // now in another world

        input("use", "click 100 80");
        assertEquals("✓ Eevee was withdrawn from local storage", lastMessage());
        assertEquals(eevee, party().get(0).getUuid());
        assertFalse(Files.exists(localFolder.resolve(eevee + ".json")));

        RequestManualDepositPacket.send();
        PokemonSnapshot again = CobblemonHome.getStorage().getSnapshot(game.player.getUUID(), eevee);
        // Depositing again keeps the first origin, the timestamp and the held item, not the new
        // world.
        assertEquals(first.getOriginWorldUuid(), again.getOriginWorldUuid());
        assertEquals("world", again.getOriginWorldName());
        assertEquals(first.getSnapshotTimestamp(), again.getSnapshotTimestamp());
        assertEquals("cobblemon:leftovers", again.getHeldItem());
    }

    @Test
    void inSingleplayerTheLocalCopySurvivesTheServersDelete() throws Exception {
        // In singleplayer the client shares the working folder, yet the local copy survives the
        // server removing its file.
        game = start(null);
        UUID eevee = store("catch eevee 20");
        ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(List.of(eevee)));
        assertFalse(Files.exists(SERVER_STORE.resolve(eevee + ".json")));
        assertTrue(Files.exists(Path.of("cobblemon_home", "client", game.player.getUUID().toString(), eevee + ".json")));
    }

    @Test
    void withTransfersOffTheServerRefusesToTransfer() {
        UUID eevee = store("catch eevee 20");
        // Turning the setting off after the deposit shows the server checks it when the transfer
        // request arrives.
        ModConfig.get().setAllowCrossWorldTransfers(false);
        ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(List.of(eevee)));
        assertEquals("✗ Cross-world transfers are disabled", lastMessage());
        assertTrue(Files.exists(SERVER_STORE.resolve(eevee + ".json")));
    }
}
