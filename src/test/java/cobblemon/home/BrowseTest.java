/*
 * Drives the HOME screen through typed input and checks the text it draws. The scenarios cover
 * paging, search, the shiny, favourite and missing filters, and the sort cycle. They also check
 * the tooltip, closing with escape, and favourites kept across a restart. Pokemon are caught into
 * the party, then moved into storage with a manual deposit request.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.network.RequestManualDepositPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The HOME screen's browsing, seen in what it draws. Slots are 36 pixels apart from (90, 68). */
class BrowseTest extends GameTestBase {

    /** The name drawn in the first storage slot: texts come title, stats line, then the slots. */
    private String firstSlot() {
        // Index 2 is the first slot because the title and stats line are drawn first.
        return game.render().get(2).text();
    }

    /**
     * A manual deposit sends the whole party, so six catches or fewer fit in one call.
     */
    private void store(String... catches) {
        input(catches);
        RequestManualDepositPacket.send();
    }

    @Test
    void pagesSearchShinyFilterSortTooltipAndEscape() throws Exception {
        // Deposits 35 catches, six per round and five in the last. Catch 35 is Pikachu at level
        // 50, and the other 34 are Dittos whose level is their number, 1 to 34.
        for (int round = 0; round < 6; round++) {
            for (int i = 1; i <= 6 && round * 6 + i <= 35; i++) {
                input(round * 6 + i == 35 ? "catch pikachu 50" : "catch ditto " + (round * 6 + i));
            }
            RequestManualDepositPacket.send();
        }
        // The pause gives Eevee, stored next, a later timestamp than every earlier deposit, which
        // the New sort relies on.
        Thread.sleep(5);
        store("catch eevee 40 shiny cobblemon:leftovers");
        input("use");
        // Three species (Ditto, Pikachu, Eevee) out of 1025, with one shiny; 36 Pokemon fill two
        // pages.
        assertTrue(screen().contains("3/1025 ★1"), screen());
        assertTrue(screen().contains("Page 1/2"), screen());
        input("scroll -1");
        assertTrue(screen().contains("Page 2/2"), screen());
        input("click 120 265");   // ▶ on the last page stays
        assertTrue(screen().contains("Page 2/2"), screen());
        input("click 90 265");    // ◀
        assertTrue(screen().contains("Page 1/2"), screen());

        // Clicking the search box and typing filters by name regardless of case. Four backspaces
        // (GLFW key 259) empty it and bring back both pages.
        input("click 100 52", "type PIKA");
        assertTrue(screen().contains("1 found | Page 1/1"), screen());
        assertEquals("Pikachu", firstSlot());
        input("key 259", "key 259", "key 259", "key 259");
        assertTrue(screen().contains("Page 1/2"), screen());

        // The star toggles the shiny-only filter; clicking it again turns the filter off before
        // the sort checks.
        input("click 180 55");    // ☆: shinies only
        assertTrue(screen().contains("1 found | Page 1/1"), screen());
        assertEquals("Eevee", firstSlot());
        input("click 180 55");

        // The sort button cycles A-Z, then level descending, then an order with Ditto at level 1
        // first, then New, where Eevee, stored last, comes first.
        assertEquals("Ditto", firstSlot());   // A-Z
        input("click 220 55");
        assertTrue(screen().contains("Lv↓"), screen());
        assertEquals("Pikachu", firstSlot());
        input("click 220 55");
        assertEquals("Ditto", firstSlot());
        assertTrue(screen().contains("Lv.1"), screen());
        input("click 220 55");
        assertTrue(screen().contains("New"), screen());
        assertEquals("Eevee", firstSlot());

        // Hovering the first slot shows the tooltip for Eevee, which New placed there.
        input("move 100 80");
        String tooltip = screen();
        assertTrue(tooltip.contains("★ Eevee"), tooltip);
        assertTrue(tooltip.contains("Level 40"), tooltip);
        assertTrue(tooltip.contains("Held item: Leftovers"), tooltip);
        assertTrue(tooltip.matches("(?s).*Nature: [A-Z][a-z]+.*Ability: [A-Z][a-z]+.*"), tooltip);
        assertTrue(tooltip.matches("(?s).*IVs \\(\\d+/186\\).*Speed: \\d+.*EVs \\(\\d+/510\\).*"), tooltip);
        assertTrue(tooltip.contains("Origin: world"), tooltip);

        // GLFW key 256 is escape, which closes the screen.
        input("key 256");
        assertNull(game.client.screen);
    }

    @Test
    void favouritesAreMarkedSortedFirstFilteredAndKeptAcrossARestart() throws Exception {
        store("catch pikachu 12", "catch eevee 20", "catch ditto 3");
        UUID pikachu = CobblemonHome.getStorage().getPlayerSnapshots(game.player.getUUID()).stream()
            .filter(s -> s.getSpeciesName().equals("Pikachu")).findFirst().orElseThrow().getPokemonUuid();
        input("use");
        assertEquals("Ditto", firstSlot());
        // A-Z gives Ditto, Eevee, Pikachu, so x 172 is the third slot. A right click marks it
        // favourite and moves it to the front.
        input("click 172 80 right");   // the third slot: Pikachu
        assertEquals("Pikachu", firstSlot());
        assertTrue(screen().contains("♥"), screen());
        input("click 198 55");   // ♡: favourites only
        assertTrue(screen().contains("Pikachu"));
        assertFalse(screen().contains("Eevee"));
        // The favourite is saved at once, before any restart.
        assertTrue(Files.readString(Path.of("cobblemon_home", "favorites.json")).contains(pikachu.toString()));

        // Starting a new game reads favorites.json again, since the favourites are cached per game
        // instance.
        game = start(null);
        input("use");
        assertEquals("Pikachu", firstSlot());
        // Right-clicking the favourite again removes it, so A-Z puts Ditto first.
        input("click 100 80 right");
        assertEquals("Ditto", firstSlot());
        assertFalse(screen().contains("♥"), screen());
    }

    @Test
    void missingViewListsTheKnownSpeciesWithNoneStored() {
        // Two Pikachu count as one species, so the missing count is unaffected by the second.
        store("catch pikachu 12", "catch pikachu 13");
        input("use", "click 250 55");
        // Seven known species have none stored. The seventh is the first on the second row, so a
        // row holds six slots.
        assertTrue(screen().contains("Missing: 7 | Page 1/1"), screen());
        input("move 100 80");
        assertTrue(screen().contains("✗ Bulbasaur\nNot in your HOME yet"), screen());
        input("move 100 116");   // the seventh, first on the second row
        assertTrue(screen().contains("✗ Squirtle"), screen());
        input("click 250 55");
        assertEquals("Pikachu", firstSlot());
    }
}
