/*
 * Runs each HOME job the way a player starts it, by clicking the open screen or by sending the
 * request packet, then checks the party, the files under the player's folder and the last chat
 * line. Clicks at fixed screen points land on the first party slot or the first stored slot. The
 * failure tests build disk states the storage cannot write or delete, and check that the party and
 * the stored snapshot are left as they were.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.client.RequestDepositPacket;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** Deposit, deposit all, withdraw and delete, each from where the player starts it. */
class StorageJobsTest extends GameTestBase {
    /**
     * Relative to the working directory, the same folder the base setup deletes before each test.
     */
    private static final Path STORE = playerFolder(Path.of(""));

    private static Path file(UUID pokemon) {
        return STORE.resolve(pokemon + ".json");
    }

    @Test
    void clickingAPartyPokemonStoresIt() {
        input("catch pikachu 12", "catch eevee 20", "use");
        Pokemon pikachu = party().get(0);
        // 340,80 falls on the first party slot, so this deposits party slot 0.
        input("click 340 80");
        assertTrue(Files.exists(file(pikachu.getUuid())));
        assertNull(party().get(0));
        assertEquals("✓ Pikachu was stored in HOME", lastMessage());
        // The screen stays open and is redrawn with Pikachu among the stored entries.
        assertInstanceOf(HomeScreen.class, game.client.screen);
        assertTrue(screen().contains("Pikachu"), screen());
    }

    @Test
    void aSlotOutsideThePartyIsRefused() throws Exception {
        input("catch pikachu 12");
        // Slots 6 and -1 lie just outside 0 to 5 of a six-slot party; both get the same refusal
        // and no file is written.
        ClientPacketHandler.sendToServer(new RequestDepositPacket(6));
        assertEquals("✗ Invalid party slot!", lastMessage());
        ClientPacketHandler.sendToServer(new RequestDepositPacket(-1));
        assertEquals("✗ Invalid party slot!", lastMessage());
        assertEquals(0, files(STORE));
    }

    @Test
    void depositAllStoresTheWholeParty() throws Exception {
        input("catch pikachu 12", "catch eevee 20", "catch ditto 3");
        // Depositing everything leaves the party iterator empty and writes one file per Pokémon,
        // three here.
        RequestManualDepositPacket.send();
        assertFalse(party().iterator().hasNext());
        assertEquals(3, files(STORE));
        assertTrue(chat().contains("✓ Stored 3 Pokemon in HOME"), chat());
    }

    @Test
    void clickingAStoredPokemonOrSendingRetrieveBringsItBack() {
        input("catch eevee 20 cobblemon:exp_share", "catch pikachu 12");
        Pokemon eevee = party().get(0);
        Pokemon pikachu = party().get(1);
        String eeveeBefore = StandInGame.describe(eevee);
        RequestManualDepositPacket.send();
        // Clearing the cache makes the screen list come from the files.
        CobblemonHome.getStorage().clearCache();

        input("use", "click 100 80");   // first stored slot; A-Z puts Eevee first
        assertEquals(eeveeBefore, StandInGame.describe(party().get(0)));
        assertFalse(Files.exists(file(eevee.getUuid())));
        assertEquals("✓ Eevee was withdrawn from HOME", lastMessage());

        RequestRetrievePacket.send(pikachu.getUuid());
        // Pikachu lands in slot 1 because Eevee already took slot 0 back.
        assertEquals(pikachu.getUuid(), party().get(1).getUuid());
        assertFalse(Files.exists(file(pikachu.getUuid())));
    }

    @Test
    void aFullPartyOrAnUnknownIdIsRefused() {
        input("catch eevee 20");
        UUID eevee = party().get(0).getUuid();
        RequestManualDepositPacket.send();
        // With Eevee in HOME, six catches fill every slot, so retrieve is refused and the file
        // stays.
        for (int i = 0; i < 6; i++) {
            input("catch ditto 3");
        }
        RequestRetrievePacket.send(eevee);
        assertEquals("✗ Your party is full!", lastMessage());
        assertTrue(Files.exists(file(eevee)));

        // Freeing a slot makes sure the next refusal is about the unknown UUID, not a full party.
        party().remove(party().get(0));
        RequestRetrievePacket.send(UUID.randomUUID());
        assertEquals("✗ Failed to withdraw the Pokemon", lastMessage());
    }

    @Test
    void aDepositThatCannotBeSavedLeavesThePokemonInTheParty() throws Exception {
        Files.createDirectories(STORE.getParent());
        Files.createFile(STORE);   // a file where the player's folder goes
        input("catch pikachu 12", "use");
        Pokemon pikachu = party().get(0);
        input("click 340 80");
        // The Pokémon stays in slot 0 and no snapshot is kept, so a failed save changes neither
        // side.
        assertEquals(pikachu, party().get(0));
        assertEquals("✗ Failed to store the Pokemon in HOME", lastMessage());
        assertNull(CobblemonHome.getStorage().getSnapshot(game.player.getUUID(), pikachu.getUuid()));
    }

    @Test
    void aSnapshotWhoseFileCannotBeDeletedIsNeitherWithdrawnNorDeleted() throws Exception {
        input("catch pikachu 12");
        UUID pikachu = party().get(0).getUuid();
        RequestManualDepositPacket.send();
        Files.delete(file(pikachu));
        Files.createDirectories(file(pikachu).resolve("in-the-way"));   // a folder cannot be deleted while it holds one

        // The cache still lists Pikachu, so the click tries a withdraw; removing the file fails,
        // and the party stays empty after the deposit.
        input("use", "click 100 80");
        assertNull(party().get(0));
        assertEquals("✗ Failed to withdraw the Pokemon", lastMessage());
        RequestDeletePacket.send(pikachu);
        assertEquals("✗ Failed to delete the snapshot!", lastMessage());
        // The entry is still drawn on the screen after both refusals.
        assertTrue(screen().contains("Pikachu"), screen());
    }

    @Test
    void deleteRemovesTheSnapshotAndItsFile() {
        input("catch pikachu 12");
        UUID pikachu = party().get(0).getUuid();
        RequestManualDepositPacket.send();
        RequestDeletePacket.send(pikachu);
        assertFalse(Files.exists(file(pikachu)));
        assertNull(CobblemonHome.getStorage().getSnapshot(game.player.getUUID(), pikachu));
        assertEquals("✗ Pikachu was deleted from HOME", lastMessage());

        // A second delete of the same UUID gets a different message, with no mark, because the
        // snapshot is already gone.
        RequestDeletePacket.send(pikachu);
        assertEquals("Snapshot not found!", lastMessage());
    }
}
