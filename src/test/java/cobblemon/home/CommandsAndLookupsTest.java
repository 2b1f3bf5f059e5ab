/*
 * Checks the /home commands through chat output, and the owner lookups of CobblemonEventHandler
 * called directly. Chat assertions read either the last message or the whole chat. The list,
 * retrieve and info commands are checked, and so is their refusal when the console runs them. The
 * lookup test builds a party, a PC and a second online player, then asks which player owns each
 * Pokemon.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.events.CobblemonEventHandler;
import cobblemon.home.network.RequestManualDepositPacket;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The /home commands and the owner lookups of CobblemonEventHandler. */
class CommandsAndLookupsTest extends GameTestBase {

    @Test
    void listShowsEachStoredPokemonOrSaysThereAreNone() {
        input("/home list");
        assertEquals("You have no Pokemon stored in HOME.", lastMessage());

        input("catch pikachu 12 shiny");
        // The UUID is taken from the party before the deposit moves the Pokemon away.
        UUID pikachu = party().get(0).getUuid();
        RequestManualDepositPacket.send();
        input("/home list");
        String chat = chat();
        assertTrue(chat.contains("Total snapshots: 1"), chat);
        // Each entry shows a star for shiny, the species, level and a yyyy-MM-dd HH:mm time.
        assertTrue(chat.matches("(?s).*★ Pikachu Lv\\.12 \\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\).*"), chat);
        // Only the first eight characters of the UUID are shown, followed by "...".
        assertTrue(chat.contains("UUID: " + pikachu.toString().substring(0, 8) + "..."), chat);
    }

    @Test
    void retrieveTakesTheFirstMatchOfAPrefixAndRefusesNoMatchOrAFullParty() {
        input("catch eevee 20");
        UUID eevee = party().get(0).getUuid();
        RequestManualDepositPacket.send();

        // Retrieve matches by the start of the UUID, so a prefix that matches nothing is refused.
        input("/home retrieve zzzz");
        assertEquals("No Pokemon found with UUID starting with: zzzz", lastMessage());

        // Six Dittos fill the party, so the retrieve below is refused.
        for (int i = 0; i < 6; i++) {
            input("catch ditto 3");
        }
        input("/home retrieve " + eevee.toString().substring(0, 8));
        assertEquals("Your party is full! Make room before retrieving.", lastMessage());

        // Removing one Ditto leaves five, making room. The quoted prefix shows the argument may be
        // given as a string in quotes.
        party().remove(party().get(0));
        input("/home retrieve \"" + eevee.toString().substring(0, 8) + "\"");
        assertTrue(chat().endsWith("✓ Withdrew Eevee from HOME!\nOrigin: world"), chat());
        assertEquals(eevee, party().get(0).getUuid());
    }

    @Test
    void infoShowsTheWorldIdAndTheConsoleIsNoPlayer() {
        input("/home info");
        assertTrue(chat().contains("Current World UUID: " + CobblemonHome.getStorage().getCurrentWorldUuid()), chat());

        PrintStream stdout = System.out;
        // Console replies go to standard output here, so it is captured to count them.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), "home list");
            game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), "home retrieve abc");
        } finally {
            System.setOut(stdout);
        }
        // Splitting with limit -1 keeps trailing empties, so the piece count minus one is how many
        // times the text occurs: once per command.
        assertEquals(2, console.toString().split("This command must be run by a player", -1).length - 1, console.toString());
    }

    @Test
    void ownerLookupsAnswerFromOnlinePlayersPartiesAndPcs() {
        input("catch pikachu 12", "catch eevee 20");
        Pokemon pikachu = party().get(0);
        Pokemon eevee = party().get(1);
        // Eevee moves to the PC so the lookups are checked against both party and PC.
        party().remove(eevee);
        Cobblemon.INSTANCE.getStorage().getPC(game.player).add(eevee);
        // A second online player with their own party checks that lookups reach beyond the caller.
        ServerPlayer other = new ServerPlayer(game.server, UUID.randomUUID(), "Other", 0);
        game.server.getPlayerList().placeNewPlayer(other);
        Pokemon othersDitto = new Pokemon();
        Cobblemon.INSTANCE.getStorage().getParty(other).add(othersDitto);

        assertSame(game.player, CobblemonEventHandler.getPlayerByUuid(game.player.getUUID()));
        assertNull(CobblemonEventHandler.getPlayerByUuid(UUID.randomUUID()));
        assertSame(game.player, CobblemonEventHandler.findOwner(pikachu));
        assertSame(game.player, CobblemonEventHandler.findOwner(eevee));
        assertSame(other, CobblemonEventHandler.findOwner(othersDitto));
        // A fresh Pokemon in no storage has no owner.
        assertNull(CobblemonEventHandler.findOwner(new Pokemon()));
        assertEquals(Set.of(pikachu.getUuid(), eevee.getUuid()), CobblemonEventHandler.getCurrentPokemonUuids(game.player));
        assertEquals(Set.of(pikachu.getUuid(), eevee.getUuid(), othersDitto.getUuid()),
            CobblemonEventHandler.getAllWorldPokemonUuids(game.server));
        // A null server gives an empty set.
        assertEquals(Set.of(), CobblemonEventHandler.getAllWorldPokemonUuids(null));

        // Once the other player leaves, their Pokemon has no owner, so lookups only see online
        // players.
        game.server.getPlayerList().remove(other);
        assertNull(CobblemonEventHandler.findOwner(othersDitto));
    }
}
