/*
 * Adds a /home command tree whose three subcommands work against the storage returned by
 * CobblemonHome.getStorage(). list prints the caller's snapshots. retrieve matches a typed UUID
 * prefix to one of those snapshots, checks the party for room, then withdraws the Pokemon and adds
 * it to the party. info prints the current world UUID and fixed help text. Each handler returns 1
 * on success and 0 on failure as its Brigadier result, and none of the commands exist until
 * register has been called with the server's dispatcher.
 */
package cobblemon.home.commands;

import cobblemon.home.CobblemonHome;
import cobblemon.home.storage.HomeStorage;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Player commands for managing HOME snapshots.
 */
public class HomeCommands {

    /**
     * One formatter is shared by every list call; it uses the JVM default time zone, so a snapshot
     * time shows as server-local time to the minute, e.g. "2024-01-05 14:30" style output.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Registers all HOME commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // StringArgumentType.string() accepts an unquoted word, and hyphens are allowed unquoted,
        // so both a full UUID and the 8-character prefix that list prints can be typed without
        // quotes.
        dispatcher.register(Commands.literal("home")
                .then(Commands.literal("list")
                        .executes(HomeCommands::listSnapshots))
                .then(Commands.literal("retrieve")
                        .then(Commands.argument("pokemon_uuid", StringArgumentType.string())
                                .executes(HomeCommands::retrievePokemon)))
                .then(Commands.literal("info")
                        .executes(HomeCommands::showInfo))
        );
    }

    /**
     * Lists all HOME snapshots for the player.
     */
    private static int listSnapshots(CommandContext<CommandSourceStack> context) {
        // getPlayer yields null when the source is not a player, such as the console or a command
        // block, and those callers get the failure message.
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.literal("This command must be run by a player"));
            return 0;
        }

        HomeStorage storage = CobblemonHome.getStorage();
        Collection<PokemonSnapshot> snapshots = storage.getPlayerSnapshots(player.getUUID());

        // Having no snapshots still counts as success, so the command returns 1 here.
        if (snapshots.isEmpty()) {
            context.getSource().sendSuccess(() ->
                    Component.literal("§eYou have no Pokemon stored in HOME."), false);
            return 1;
        }

        context.getSource().sendSuccess(() ->
                Component.literal("§6=== Cobblemon HOME ==="), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7Total snapshots: " + snapshots.size()), false);
        context.getSource().sendSuccess(() -> Component.literal(""), false);

        for (PokemonSnapshot snapshot : snapshots) {
            // A nicknamed snapshot shows both names, e.g. nickname "Sparky" on species "Pikachu"
            // gives "Sparky (Pikachu)", while an unnamed one shows only the species.
            String displayName = snapshot.getNickname() != null 
                    ? snapshot.getNickname() + " (" + snapshot.getSpeciesName() + ")"
                    : snapshot.getSpeciesName();
            
            String shinyPrefix = snapshot.isShiny() ? "§6★ " : "";
            String dateStr = DATE_FORMAT.format(new Date(snapshot.getSnapshotTimestamp()));
            
            // With shiny true, display name "Pikachu", level 25 and the formatted date, the line
            // reads "§6★ §aPikachu Lv.25 §7(date)".
            String line = String.format("%s§a%s Lv.%d §7(%s)",
                    shinyPrefix,
                    displayName,
                    snapshot.getLevel(),
                    dateStr);
            
            // Only the first 8 characters of the UUID string are shown, e.g. "1a2b3c4d...", which
            // is exactly the kind of prefix the retrieve subcommand matches.
            String uuidLine = String.format("  §8UUID: %s", 
                    snapshot.getPokemonUuid().toString().substring(0, 8) + "...");
            
            // line and uuidLine are fresh locals on each pass, so they are effectively final and
            // can be captured by these lambdas.
            context.getSource().sendSuccess(() -> Component.literal(line), false);
            context.getSource().sendSuccess(() -> Component.literal(uuidLine), false);
        }
        
        context.getSource().sendSuccess(() -> Component.literal(""), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7Use §e/home retrieve <uuid>§7 to withdraw Pokemon"), false);

        return 1;
    }

    /**
     * Retrieves a Pokemon from HOME storage to the player's party.
     */
    private static int retrievePokemon(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.literal("This command must be run by a player"));
            return 0;
        }

        // The raw argument is used as a prefix, not parsed with UUID.fromString.
        String uuidArg = StringArgumentType.getString(context, "pokemon_uuid");
        
        // Resolve the full UUID by prefix match (a full UUID also matches)
        UUID pokemonUuid;
        try {
            HomeStorage storage = CobblemonHome.getStorage();
            Collection<PokemonSnapshot> snapshots = storage.getPlayerSnapshots(player.getUUID());
            
            PokemonSnapshot matchedSnapshot = null;
            for (PokemonSnapshot snapshot : snapshots) {
                // Matching is case-sensitive against the lowercase form that UUID.toString
                // produces, and the first snapshot in the collection's iteration order wins. If a
                // short prefix fits several snapshots, the later ones are never picked, and an
                // empty quoted argument matches the first snapshot.
                if (snapshot.getPokemonUuid().toString().startsWith(uuidArg)) {
                    matchedSnapshot = snapshot;
                    break;
                }
            }
            
            if (matchedSnapshot == null) {
                context.getSource().sendFailure(Component.literal("§cNo Pokemon found with UUID starting with: " + uuidArg));
                return 0;
            }
            
            pokemonUuid = matchedSnapshot.getPokemonUuid();
        } catch (Exception e) {
            // Any exception raised while looking up the snapshots or matching them ends up here
            // and is reported as a format error.
            context.getSource().sendFailure(Component.literal("§cInvalid UUID format"));
            return 0;
        }

        // Check if snapshot exists
        HomeStorage storage = CobblemonHome.getStorage();
        // The snapshot is fetched again by its full UUID and kept so that its name and origin can
        // still be shown after the withdrawal.
        PokemonSnapshot snapshot = storage.getSnapshot(player.getUUID(), pokemonUuid);
        if (snapshot == null) {
            context.getSource().sendFailure(Component.literal("§cSnapshot not found"));
            return 0;
        }

        // Check if party has space
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // The party is checked for room before withdrawPokemon is called, so a full party stops
        // the command before anything is withdrawn.
        if (party.getFirstAvailablePosition() == null) {
            context.getSource().sendFailure(Component.literal("§cYour party is full! Make room before retrieving."));
            return 0;
        }

        // Withdraw Pokemon
        try {
            // A null return and a thrown exception both produce the same failure message; only the
            // exception path is logged here.
            Pokemon pokemon = storage.withdrawPokemon(player, pokemonUuid, player.server.registryAccess());
            
            if (pokemon != null) {
                party.add(pokemon);
                
                // Unlike list, the success message shows the nickname alone when one is set.
                String displayName = snapshot.getNickname() != null 
                        ? snapshot.getNickname() 
                        : snapshot.getSpeciesName();
                
                context.getSource().sendSuccess(() ->
                        Component.literal("§a✓ Withdrew " + displayName + " from HOME!"), false);
                context.getSource().sendSuccess(() ->
                        Component.literal("§7Origin: " + snapshot.getOriginWorldName()), false);
                
                CobblemonHome.LOGGER.info("HOME: Player {} withdrew {} from HOME", 
                        player.getName().getString(), displayName);
                
                return 1;
            } else {
                context.getSource().sendFailure(Component.literal("§cFailed to withdraw Pokemon. Check logs for details."));
                return 0;
            }
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to withdraw Pokemon", e);
            context.getSource().sendFailure(Component.literal("§cFailed to withdraw Pokemon. Check logs for details."));
            return 0;
        }
    }

    /**
     * Shows information about the HOME system.
     */
    private static int showInfo(CommandContext<CommandSourceStack> context) {
        // info has no player check, so it also works from the console; a null world UUID is shown
        // as "Not set".
        HomeStorage storage = CobblemonHome.getStorage();
        UUID worldUuid = storage.getCurrentWorldUuid();

        context.getSource().sendSuccess(() ->
                Component.literal("§6=== Cobblemon HOME Info ==="), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7Current World UUID: §f" + (worldUuid != null ? worldUuid.toString() : "Not set")), false);
        context.getSource().sendSuccess(() -> Component.literal(""), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§eHOME Storage System:"), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7• Shift+Right-Click on HOME block to deposit all Pokemon"), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7• Use the GUI to withdraw Pokemon to your party"), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7• Unlimited storage, accessible from any world"), false);
        context.getSource().sendSuccess(() ->
                Component.literal("§7• Held items are saved and restored"), false);

        return 1;
    }
}
