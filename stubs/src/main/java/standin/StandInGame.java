// The stand-in game: plays NeoForge, Minecraft and Cobblemon for the mod. It loads the mods found by
// their META-INF/neoforge.mods.toml the way NeoForge does, starts a server with a world in the
// working directory and one player beside a placed HOME storage block, and takes the player's
// input a line at a time (see the README). Tests drive the same class.
package standin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class StandInGame {
    public static final String PLAYER_NAME = "Player";
    /** The player's offline-mode UUID, the same in every game, so local files carry over. */
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
    public static final BlockPos HOME_POS = new BlockPos(0, 64, 2);

    private static boolean modsLoaded;

    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;
    private final PrintStream out;
    private final Random random = new Random();
    private int mouseX;
    private int mouseY;

    /**
     * Starts a server with its world in ./world and connects the player's client: in singleplayer
     * (clientFolder null) the game folder is the working directory and the player an operator; with
     * a client folder the client plays on a remote server and has no operator rights.
     */
    public StandInGame(Path clientFolder, PrintStream out) throws Exception {
        this.out = out;
        // Cobblemon starts before the mods load, registering its held items.
        Cobblemon.INSTANCE.getStorage();
        loadMods();

        server = new MinecraftServer(Paths.get("world"), "world");
        ServerLifecycleHooks.handleServerAboutToStart(server);
        Block home = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("cobblemon_home", "home_storage"));
        server.overworld().setBlock(HOME_POS, home.getStateForPlacement(new BlockPlaceContext(Direction.SOUTH)));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // No ServerStartingEvent fires between command registration and ServerStartedEvent, unlike
        // NeoForge, which fires it before the server counts as started.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        boolean multiplayer = clientFolder != null;
        player = new ServerPlayer(server, PLAYER_UUID, PLAYER_NAME, multiplayer ? 0 : 4);
        player.setChatListener(message -> out.println("[CHAT] " + message.getString().replaceAll("§.", "")));
        server.getPlayerList().placeNewPlayer(player);
        client = new Minecraft((multiplayer ? clientFolder : Paths.get("")).toAbsolutePath().toFile(),
            new Player(PLAYER_UUID, PLAYER_NAME, multiplayer ? 0 : 4), multiplayer ? null : server,
            multiplayer ? new ServerData("Server", "localhost") : null, player);
    }

    /** Builds each mod once a process, as the game does at launch, and fires its loading events. */
    private static synchronized void loadMods() throws Exception {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        IEventBus modBus = IEventBus.create();
        for (Class<?> type : modClasses()) {
            if (type.isAnnotationPresent(Mod.class)) {
                // Only a public constructor taking exactly an IEventBus is used, unlike NeoForge,
                // which also accepts mod constructors taking the mod container or the Dist.
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        for (Class<?> type : modClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                modBus.register(type);
            }
        }
        // RegisterEvent fires only for blocks, items and creative mode tabs, unlike NeoForge,
        // which fires it once for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        // No FMLCommonSetupEvent fires ahead of client setup, unlike NeoForge, where common setup
        // runs first.
        modBus.post(new FMLClientSetupEvent());
    }

    /** The classes beside each META-INF/neoforge.mods.toml on the class path. */
    private static List<Class<?>> modClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            Path root = Paths.get(tomls.nextElement().toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return classes;
    }

    /** Runs one line of the player's input; false once the player quits. */
    public boolean input(String line) {
        server.runAllTasks();
        client.runAllTasks();
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "quit" -> {
                return false;
            }
            case "catch" -> catchPokemon(words);
            case "party" -> printParty();
            case "use" -> {
                BlockState state = server.overworld().getBlockState(HOME_POS);
                InteractionResult result = state.useWithoutItem(server.overworld(), player, new BlockHitResult(HOME_POS));
                out.println("Used HOME storage: " + result);
            }
            case "battle" -> {
                PokemonBattle battle = Cobblemon.INSTANCE.getBattleRegistry().getBattleByParticipatingPlayer(player);
                if (battle != null) {
                    Cobblemon.INSTANCE.getBattleRegistry().closeBattle(battle);
                } else {
                    Cobblemon.INSTANCE.getBattleRegistry().startBattle(player);
                }
                out.println(battle != null ? "Battle over" : "In a battle");
            }
            case "op" -> {
                player.setPermissionLevel(4);
                client.player.setPermissionLevel(4);
                out.println("Player is an operator");
            }
            case "config" -> client.setScreen(ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class)
                .orElseThrow().createScreen(client, client.screen));
            case "screen" -> printScreen();
            case "move", "click", "scroll", "type", "key" -> mouseOrKey(words, line);
            default -> {
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
                } else if (!line.isBlank()) {
                    out.println("Unknown input: " + line);
                }
            }
        }
        server.runAllTasks();
        client.runAllTasks();
        return true;
    }

    private void mouseOrKey(String[] words, String line) {
        if (words[0].equals("move") || words[0].equals("click")) {
            mouseX = Integer.parseInt(words[1]);
            mouseY = Integer.parseInt(words[2]);
        }
        if (client.screen == null) {
            out.println("No screen open");
            return;
        }
        // Each input first renders a frame at the mouse position, as the game does.
        render();
        switch (words[0]) {
            case "click" -> client.screen.mouseClicked(mouseX, mouseY, words.length > 3 && words[3].equals("right") ? 1 : 0);
            case "scroll" -> client.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[1]));
            case "type" -> line.trim().substring("type".length()).trim().chars().forEach(c -> client.screen.charTyped((char) c, 0));
            case "key" -> client.screen.keyPressed(Integer.parseInt(words[1]), 0, 0);
            default -> { }
        }
    }

    /** Renders the open screen at the mouse position; the texts it drew, or none without a screen. */
    public List<GuiGraphics.DrawnText> render() {
        GuiGraphics graphics = new GuiGraphics();
        if (client.screen != null) {
            client.screen.render(graphics, mouseX, mouseY, 0);
        }
        return graphics.getTexts();
    }

    private void printScreen() {
        if (client.screen == null) {
            out.println("No screen open");
            return;
        }
        out.println("Screen " + client.screen.getClass().getSimpleName() + " (mouse at " + mouseX + " " + mouseY + "):");
        for (GuiGraphics.DrawnText text : render()) {
            if (!text.text().isBlank()) {
                out.println("  " + text.x() + " " + text.y() + ": " + text.text());
            }
        }
    }

    /** catch species level [shiny] [held item id]: a new Pokémon with random IVs, EVs, nature, ability, gender. */
    private void catchPokemon(String[] words) {
        Species species = words.length > 2 ? PokemonSpecies.INSTANCE.getByName(words[1]) : null;
        if (species == null) {
            out.println("Usage: catch <species> <level> [shiny] [<held item id>], with a species the stand-in knows");
            return;
        }
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(species);
        pokemon.setLevel(Integer.parseInt(words[2]));
        pokemon.setIvs(IVs.createRandomIVs(random));
        pokemon.setEvs(EVs.createRandomEVs(random));
        pokemon.setNature(Natures.getRandomNature(random));
        pokemon.setAbility(new Ability(species.getAbilities().get(random.nextInt(species.getAbilities().size()))));
        pokemon.setGender(species.getMaleRatio() < 0 ? Gender.GENDERLESS
            : random.nextFloat() < species.getMaleRatio() ? Gender.MALE : Gender.FEMALE);
        for (int i = 3; i < words.length; i++) {
            if (words[i].equals("shiny")) {
                pokemon.setShiny(true);
            } else {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[i]));
                if (item == Items.AIR) {
                    out.println("Unknown item " + words[i]);
                    return;
                }
                pokemon.setHeldItem(new ItemStack(item));
            }
        }
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        out.println(party.add(pokemon) ? "Caught " + species.getName() : "Party is full");
    }

    private void printParty() {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int slot = 0; slot < 6; slot++) {
            Pokemon p = party.get(slot);
            out.println("Slot " + (slot + 1) + ": " + (p == null ? "empty" : describe(p)));
        }
    }

    /** One line with everything HOME keeps of a Pokémon. */
    public static String describe(Pokemon p) {
        ItemStack held = p.heldItem();
        return p.getSpecies().getName() + (p.getNickname() != null ? " \"" + p.getNickname().getString() + "\"" : "")
            + " Lv." + p.getLevel() + (p.getShiny() ? " shiny" : "") + " " + p.getGender() + " "
            + p.getNature().getName().getPath() + " " + p.getAbility().getName()
            + " IVs " + p.getIvs().saveToJSON() + " EVs " + p.getEvs().saveToJSON()
            + " item " + (held.isEmpty() ? "none" : BuiltInRegistries.ITEM.getKey(held.getItem()));
    }

    public static void main(String[] args) throws Exception {
        Path clientFolder = args.length == 2 && args[0].equals("--multiplayer") ? Paths.get(args[1]) : null;
        StandInGame game = new StandInGame(clientFolder, System.out);
        System.out.println("Stand-in game started" + (clientFolder != null ? " as a client of a server" : " in singleplayer")
            + "; type input lines (see the README), quit to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && game.input(line)) {
            System.out.flush();
        }
        ServerLifecycleHooks.handleServerStopped(game.server);
        System.exit(0);
    }
}
