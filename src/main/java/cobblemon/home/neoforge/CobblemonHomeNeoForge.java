/*
 * Wires the shared HOME code into NeoForge from the mod constructor. The block, its item and the
 * creative tab are registered through deferred registers attached to the mod bus. The constructor
 * also installs the packet sender that shared code reaches through ModNetworking.HANDLER, and adds
 * listeners for payload registration, commands and server start. Each client-to-server payload is
 * routed to a ModNetworking handler with the sending player. Each server-to-client payload goes to
 * a ClientPacketHandler method. At server start, a UUID kept in the world folder is read or
 * created and handed with the world name to the shared storage, which needs it before deposits
 * work.
 */
package cobblemon.home.neoforge;

import cobblemon.home.CobblemonHome;
import cobblemon.home.block.HomeStorageBlock;
import cobblemon.home.commands.HomeCommands;
import cobblemon.home.events.CobblemonEventHandler;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.ModNetworking;
import cobblemon.home.network.OpenHomeScreenPacket;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.SyncHomeDataPacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.network.server.DeleteLocalSnapshotPacket;
import cobblemon.home.network.server.RequestClientSnapshotsPacket;
import cobblemon.home.network.server.SyncPartyDataPacket;
import cobblemon.home.network.server.TransferToLocalPacket;
import cobblemon.home.registry.ModBlocks;
import cobblemon.home.registry.ModCreativeTabs;
import cobblemon.home.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge entry point: registers the HOME block, its item and tab, the payloads, the commands,
 * and tells the storage which world it serves.
 */
@Mod(CobblemonHome.MOD_ID)
public class CobblemonHomeNeoForge {
    // Kept in the world's folder so the id stays across restarts and differs between worlds.
    private static final String WORLD_ID_FILE = "cobblemon_home_world_id.txt";

    /**
     * Each register is bound to the mod id, so entries become cobblemon_home:home_storage and
     * cobblemon_home:home_tab.
     */
    private static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(BuiltInRegistries.BLOCK, CobblemonHome.MOD_ID);
    private static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(BuiltInRegistries.ITEM, CobblemonHome.MOD_ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, CobblemonHome.MOD_ID);

    public CobblemonHomeNeoForge(IEventBus modEventBus) {
        // The holder is stored in the shared field at once, but the block is built only when the
        // registry event runs. The item supplier below calls ModBlocks.HOME_STORAGE.get(), so this
        // assignment must come first. Blocks register before items, so the block exists when the
        // item is built.
        ModBlocks.HOME_STORAGE = BLOCKS.register("home_storage",
            () -> new HomeStorageBlock(BlockBehaviour.Properties.of().noOcclusion()));
        ModItems.HOME_STORAGE = ITEMS.register("home_storage",
            () -> new BlockItem(ModBlocks.HOME_STORAGE.get(), new Item.Properties()));
        // The tab shows one entry, the block item, and reads it through its holder when the tab's
        // contents are built.
        ModCreativeTabs.HOME_TAB = TABS.register("home_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.cobblemon_home.home_tab"))
            .displayItems((parameters, output) -> output.accept(ModItems.HOME_STORAGE.get()))
            .build());
        // Attaching the registers to the mod bus is what makes the suppliers above run; without it
        // the holders never resolve.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);

        // Shared code hands over packets as plain Objects. Both methods cast them to
        // CustomPacketPayload, so anything sent this way must be one of the payload records
        // registered in registerPayloads, or the cast throws ClassCastException.
        ModNetworking.HANDLER = new ModNetworking.NetworkHandler() {
            @Override
            public void sendToPlayer(ServerPlayer player, Object packet) {
                PacketDistributor.sendToPlayer(player, (CustomPacketPayload) packet);
            }

            @Override
            public void sendToServer(Object packet) {
                PacketDistributor.sendToServer((CustomPacketPayload) packet);
            }
        };

        // Payload registration is a mod-bus event, while commands and server start come from the
        // game bus.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, CobblemonHomeNeoForge::registerPayloads);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
            event -> HomeCommands.register(event.getDispatcher()));
        // Runs once the server has started, so the world folder and level data that
        // onServerStarted reads are available.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> onServerStarted(event.getServer()));
        // Hooks the Cobblemon-side events through shared code, after the platform pieces above are
        // set.
        CobblemonEventHandler.register();
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Payloads are registered under version "1", the network version NeoForge compares between
        // both sides for this mod's channel.
        PayloadRegistrar registrar = event.registrar("1");

        // Client -> server; the context's player is the sender.
        registrar.playToServer(RequestRetrievePacket.TYPE, RequestRetrievePacket.CODEC,
            (packet, context) -> ModNetworking.handleRetrieveRequest((ServerPlayer) context.player(), packet.pokemonUuid()));
        // The handlers identify the Pokemon in different ways. Withdraw and retrieve pass a
        // Pokemon UUID, deposit passes a party slot index, and manual deposit passes nothing but
        // the player.
        registrar.playToServer(RequestWithdrawPacket.TYPE, RequestWithdrawPacket.CODEC,
            (packet, context) -> ModNetworking.handleWithdrawRequest((ServerPlayer) context.player(), packet.pokemonUuid()));
        registrar.playToServer(RequestDepositPacket.TYPE, RequestDepositPacket.CODEC,
            (packet, context) -> ModNetworking.handleDepositRequest((ServerPlayer) context.player(), packet.partySlotIndex()));
        registrar.playToServer(RequestManualDepositPacket.TYPE, RequestManualDepositPacket.CODEC,
            (packet, context) -> ModNetworking.handleManualDepositRequest((ServerPlayer) context.player()));
        registrar.playToServer(RequestDeletePacket.TYPE, RequestDeletePacket.CODEC,
            (packet, context) -> ModNetworking.handleDeleteRequest((ServerPlayer) context.player(), packet.pokemonUuid()));
        // The client's own local snapshots arrive here, in reply to RequestClientSnapshotsPacket
        // below.
        registrar.playToServer(SyncClientSnapshotsPacket.TYPE, SyncClientSnapshotsPacket.CODEC,
            (packet, context) -> ModNetworking.handleClientSnapshots((ServerPlayer) context.player(), packet.snapshots()));
        registrar.playToServer(UpdateConfigPacket.TYPE, UpdateConfigPacket.CODEC,
            (packet, context) -> ModNetworking.handleConfigUpdate((ServerPlayer) context.player(), packet.allowCrossWorldTransfers()));
        // One packet carries a whole list of UUIDs, so a single request can transfer several
        // Pokemon.
        registrar.playToServer(RequestTransferToLocalPacket.TYPE, RequestTransferToLocalPacket.CODEC,
            (packet, context) -> ModNetworking.handleTransferToLocalRequest((ServerPlayer) context.player(), packet.pokemonUuids()));

        // Server -> client
        registrar.playToClient(SyncHomeDataPacket.TYPE, SyncHomeDataPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleSyncData(packet.snapshots()));
        // Handlers on this side take only the payload's fields and never the context, since the
        // client acts on its own game.
        registrar.playToClient(SyncPartyDataPacket.TYPE, SyncPartyDataPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleSyncPartyData(packet.partyPokemon()));
        registrar.playToClient(OpenHomeScreenPacket.TYPE, OpenHomeScreenPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleOpenScreen());
        registrar.playToClient(RequestClientSnapshotsPacket.TYPE, RequestClientSnapshotsPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleRequestClientSnapshots());
        registrar.playToClient(DeleteLocalSnapshotPacket.TYPE, DeleteLocalSnapshotPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleDeleteLocalSnapshot(packet.pokemonUuid()));
        // The snapshot arrives as JSON text for the client to keep in its local folder.
        registrar.playToClient(TransferToLocalPacket.TYPE, TransferToLocalPacket.CODEC,
            (packet, context) -> ClientPacketHandler.handleTransferToLocal(packet.snapshotJson()));
    }

    /**
     * Gives the storage the world's id, made once and then read back from the world's folder.
     */
    private static void onServerStarted(MinecraftServer server) {
        // Stored at the world's root, so the id moves with the world save and two worlds never
        // share one.
        Path idFile = server.getWorldPath(LevelResource.ROOT).resolve(WORLD_ID_FILE);
        UUID worldUuid;
        try {
            if (Files.exists(idFile)) {
                // Trimming lets a trailing newline in the file still parse. Text that is not a
                // UUID throws IllegalArgumentException, which the catch below handles.
                worldUuid = UUID.fromString(Files.readString(idFile).trim());
            } else {
                // On first start a random id is written before it is used, so the next start reads
                // back the same one.
                worldUuid = UUID.randomUUID();
                Files.createDirectories(idFile.getParent());
                Files.writeString(idFile, worldUuid.toString());
            }
        } catch (IOException | IllegalArgumentException e) {
            // Without an id every deposit is refused, so the failure is logged loudly.
            CobblemonHome.LOGGER.error("HOME: Failed to read or write the world id in {}", idFile, e);
            // Returning here skips setCurrentWorld, so the storage gets no id from this start.
            return;
        }
        // The level name is kept beside the id and shows as the Pokemon's origin, for example
        // "Origin: world".
        String worldName = server.getWorldData().getLevelName();
        CobblemonHome.getStorage().setCurrentWorld(worldUuid, worldName);
        CobblemonHome.LOGGER.info("HOME: World {} has id {}", worldName, worldUuid);
    }
}
