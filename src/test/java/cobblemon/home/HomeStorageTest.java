/*
 * Checks HomeStorage directly against disk. A deposit writes one JSON file named by the Pokémon's
 * UUID, and after clearCache the snapshot must come back from that file alone. The tests cover
 * reading back each stored field, withdrawing, skipping an unreadable file, and refusing a deposit
 * on a storage whose world is not set.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.storage.HomeStorage;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class HomeStorageTest extends GameTestBase {

    /**
     * Returns party slot 0, which holds the new catch because the base setup empties the party
     * before each test.
     */
    private Pokemon caught(String line) {
        input(line);
        return party().get(0);
    }

    @Test
    void depositWritesOneFileThatAFreshCacheReadsBack() {
        HomeStorage storage = CobblemonHome.getStorage();
        Pokemon eevee = caught("catch eevee 20 shiny cobblemon:leftovers");
        assertTrue(storage.depositPokemon(game.player, eevee, game.server.registryAccess()));
        Path file = playerFolder(Path.of("")).resolve(eevee.getUuid() + ".json");
        assertTrue(Files.exists(file));

        // Clearing the cache makes getSnapshot read the file, so every assertion below checks what
        // was written rather than the object kept in memory.
        storage.clearCache();
        PokemonSnapshot snapshot = storage.getSnapshot(game.player.getUUID(), eevee.getUuid());
        assertNotNull(snapshot);
        assertEquals("Eevee", snapshot.getSpeciesName());
        assertEquals(20, snapshot.getLevel());
        assertTrue(snapshot.isShiny());
        assertEquals("cobblemon:leftovers", snapshot.getHeldItem());
        assertEquals(eevee.getIvs().get(Stats.SPEED), snapshot.getIvSpeed());
        assertEquals(eevee.getEvs().get(Stats.HP), snapshot.getEvHp());
        assertEquals(eevee.getNature().getName().getPath(), snapshot.getNature());
        // The snapshot records where it came from: the world name "world" and the storage's
        // current world UUID.
        assertEquals("world", snapshot.getOriginWorldName());
        assertEquals(storage.getCurrentWorldUuid(), snapshot.getOriginWorldUuid());
    }

    @Test
    void withdrawGivesBackTheSamePokemonAndRemovesTheFile() {
        HomeStorage storage = CobblemonHome.getStorage();
        Pokemon eevee = caught("catch eevee 33 cobblemon:oran_berry");
        String before = StandInGame.describe(eevee);
        storage.depositPokemon(game.player, eevee, game.server.registryAccess());
        storage.clearCache();

        Pokemon back = storage.withdrawPokemon(game.player, eevee.getUuid(), game.server.registryAccess());
        assertEquals(eevee.getUuid(), back.getUuid());
        // Comparing the describe text from before the deposit with the one after checks the whole
        // withdrawn Pokémon, not only its UUID.
        assertEquals(before, StandInGame.describe(back));
        assertFalse(Files.exists(playerFolder(Path.of("")).resolve(eevee.getUuid() + ".json")));
        // A second withdraw of the same UUID finds nothing and returns null rather than throwing.
        assertNull(storage.withdrawPokemon(game.player, eevee.getUuid(), game.server.registryAccess()));
    }

    @Test
    void aBrokenFileIsSkippedAndTheOthersLoad() throws Exception {
        HomeStorage storage = CobblemonHome.getStorage();
        Pokemon eevee = caught("catch eevee 5");
        storage.depositPokemon(game.player, eevee, game.server.registryAccess());
        // The JSON is cut off, so parsing this file fails; a count of 1 shows the bad file is
        // skipped and the deposited one still loads.
        Files.writeString(playerFolder(Path.of("")).resolve("broken.json"), "{\"pokemonUuid\": 1");
        storage.clearCache();
        assertEquals(1, storage.getPlayerSnapshots(game.player.getUUID()).size());
    }

    @Test
    void depositBeforeTheWorldIsSetIsRefused() throws Exception {
        Pokemon eevee = caught("catch eevee 5");
        // A new HomeStorage has no world set, unlike the shared one from CobblemonHome, so the
        // deposit returns false and no file appears.
        assertFalse(new HomeStorage().depositPokemon(game.player, eevee, game.server.registryAccess()));
        assertEquals(0, files(playerFolder(Path.of(""))));
    }
}
