/*
 * Gives each game test a fresh singleplayer session. Before every test it deletes the
 * cobblemon_home tree under the working directory and clears the HOME storage cache, so no
 * snapshot from an earlier test survives on disk or in memory. It then starts a StandInGame whose
 * printed output goes into a shared buffer, and empties the player's party. Subclasses drive the
 * game with input lines and read back chat, drawn screen text and files through the helpers.
 */
package cobblemon.home;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;

import standin.StandInGame;

/**
 * Starts the stand-in game in the test's working directory with an empty HOME store and party, and
 * reads back what the player sees.
 */
public abstract class GameTestBase {
    protected StandInGame game;
    protected final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startSingleplayer() throws Exception {
        // Files go first and the cache second; if either were left, a snapshot from an earlier
        // test could still be returned.
        deleteTree(Paths.get("cobblemon_home"));
        CobblemonHome.getStorage().clearCache();
        game = start(null);
        // The party is copied into a list before removal, so the store is not changed while it is
        // being iterated.
        List<Pokemon> left = new java.util.ArrayList<>();
        party().forEach(left::add);
        left.forEach(party()::remove);
    }

    protected StandInGame start(Path clientFolder) throws Exception {
        // The print stream flushes on every write into output, which is shared by every game this
        // test starts, including a second start.
        return new StandInGame(clientFolder, new PrintStream(output, true));
    }

    protected PlayerPartyStore party() {
        return Cobblemon.INSTANCE.getStorage().getParty(game.player);
    }

    protected void input(String... lines) {
        for (String line : lines) {
            game.input(line);
        }
    }

    /** The chat the player received, codes left out, one message a line. */
    protected String chat() {
        // The regex drops § and the one character after it, which is a formatting code, so "§aHi"
        // reads "Hi".
        return game.player.getMessages().stream().map(Component::getString)
            .map(s -> s.replaceAll("§.", "")).collect(Collectors.joining("\n"));
    }

    protected String lastMessage() {
        List<Component> messages = game.player.getMessages();
        // Throws if no message has arrived, because index -1 is out of range.
        return messages.get(messages.size() - 1).getString().replaceAll("§.", "");
    }

    /** The texts the open screen draws at the mouse, one a line. */
    protected String screen() {
        return game.render().stream().map(GuiGraphics.DrawnText::text).collect(Collectors.joining("\n"));
    }

    protected static Path playerFolder(Path root) {
        // With a root of Path.of(""), this is cobblemon_home/data/<player uuid> relative to the
        // working directory.
        return root.resolve("cobblemon_home").resolve("data").resolve(StandInGame.PLAYER_UUID.toString());
    }

    protected static long files(Path folder) throws IOException {
        // A missing folder counts as zero files rather than failing, so tests can assert an empty
        // store before any deposit.
        if (!Files.exists(folder)) {
            return 0;
        }
        try (Stream<Path> list = Files.list(folder)) {
            return list.count();
        }
    }

    protected static void deleteTree(Path root) throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> walk = Files.walk(root)) {
                // Reverse order puts each child before its parent, so every directory is already
                // empty when it is deleted.
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
    }
}
