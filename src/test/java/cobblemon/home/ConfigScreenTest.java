/*
 * Opens the config screen as the mods list would and checks how the cross-world setting is changed
 * and saved. In singleplayer the toggle changes the setting directly and is written to
 * config/cobblemon_home.json on Done or escape. On a server the screen shows the server's value,
 * and only an operator's toggle reaches the server.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.client.UpdateConfigPacket;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The config screen, opened as the mods list opens it, in singleplayer and on a server. */
class ConfigScreenTest extends GameTestBase {
    private static final Path FILE = Path.of("config", "cobblemon_home.json");

    @Test
    void singleplayerTogglesAndSavesOnDoneOrEscape() throws Exception {
        // Resets the shared setting, since the config instance lives for the whole run.
        ModConfig.get().setAllowCrossWorldTransfers(false);
        input("config");
        assertTrue(screen().contains("Allow cross-world transfers: OFF"), screen());
        input("click 200 90");
        assertTrue(screen().contains("Allow cross-world transfers: ON"), screen());
        // Closing saves the file. With transfers on, the HOME screen offers Select and Transfer.
        input("click 240 283");   // Done
        assertNull(game.client.screen);
        assertTrue(Files.readString(FILE).contains("\"allowCrossWorldTransfers\": true"));
        input("use");
        assertTrue(screen().contains("Select") && screen().contains("Transfer"), screen());

        // Toggling back and pressing escape also saves, and the transfer buttons go away.
        input("config", "click 200 90", "key 256");
        assertTrue(Files.readString(FILE).contains("\"allowCrossWorldTransfers\": false"));
        input("use");
        assertFalse(screen().contains("Select"), screen());
    }

    @Test
    void onAServerOnlyAnOperatorChangesTheSetting(@org.junit.jupiter.api.io.TempDir Path clientFolder) throws Exception {
        ModConfig.get().setAllowCrossWorldTransfers(false);
        // Saving first makes the server's file read OFF before the client joins.
        ModConfig.save();
        game = start(clientFolder);
        input("config");
        assertTrue(screen().contains("Allow cross-world transfers: OFF (set by the server)"), screen());
        // A click without operator rights changes nothing on the server.
        input("click 200 90");
        assertFalse(ModConfig.isAllowCrossWorldTransfers());

        // A request sent straight past the screen is still refused for a non-operator.
        ClientPacketHandler.sendToServer(new UpdateConfigPacket(true));
        assertEquals("✗ You don't have permission to change the HOME settings", lastMessage());
        assertFalse(ModConfig.isAllowCrossWorldTransfers());

        // As an operator each click is sent to the server, which writes the file and confirms in
        // chat.
        input("op", "config", "click 200 90");
        assertEquals("✓ Cross-world transfers enabled", lastMessage());
        assertTrue(Files.readString(FILE).contains("\"allowCrossWorldTransfers\": true"));
        input("click 200 90");
        assertEquals("✓ Cross-world transfers are disabled", lastMessage());
        assertTrue(Files.readString(FILE).contains("\"allowCrossWorldTransfers\": false"));
    }
}
