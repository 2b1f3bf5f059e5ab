/*
 * Checks what loading the mod and starting a game set up, and how right-clicking the HOME storage
 * block behaves. The first test looks up the block, its item and the creative tab in the
 * registries, checks each payload type is registered for its direction, and checks the client
 * render type and config screen hook. It then starts a second game to show the world id file is
 * read back rather than made again. The other two tests drive the player with input lines and
 * inspect the open screen and chat.
 */
package cobblemon.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.block.HomeStorageBlock;
import cobblemon.home.client.HomeScreen;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {

    @Test
    void loadingRegistersBlockItemTabPayloadsCommandsAndWorldId() throws Exception {
        // The block must be found under cobblemon_home:home_storage and be the same object the
        // ModBlocks holder returns.
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("cobblemon_home", "home_storage"));
        assertInstanceOf(HomeStorageBlock.class, block);
        assertSame(block, ModBlocks.HOME_STORAGE.get());
        BlockItem item = (BlockItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cobblemon_home", "home_storage"));
        assertSame(item, ModItems.HOME_STORAGE.get());
        assertSame(block, item.getBlock());
        // The tab shows this one item and nothing else.
        assertEquals(List.of(item), ModCreativeTabs.HOME_TAB.get().getDisplayItems());
        assertEquals("Cobblemon HOME", ModCreativeTabs.HOME_TAB.get().getDisplayName().getString());

        for (CustomPacketPayload.Type<?> toServer : List.of(RequestRetrievePacket.TYPE, RequestWithdrawPacket.TYPE,
                RequestDepositPacket.TYPE, RequestManualDepositPacket.TYPE, RequestDeletePacket.TYPE,
                SyncClientSnapshotsPacket.TYPE, UpdateConfigPacket.TYPE, RequestTransferToLocalPacket.TYPE)) {
            // The first list is checked with true and the second with false; the id in the message
            // names the type that is missing.
            assertNotNull(PayloadRegistrar.find(true, toServer), toServer.id().toString());
        }
        for (CustomPacketPayload.Type<?> toClient : List.of(SyncHomeDataPacket.TYPE, SyncPartyDataPacket.TYPE,
                OpenHomeScreenPacket.TYPE, RequestClientSnapshotsPacket.TYPE, DeleteLocalSnapshotPacket.TYPE,
                TransferToLocalPacket.TYPE)) {
            assertNotNull(PayloadRegistrar.find(false, toClient), toClient.id().toString());
        }

        // Client setup
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(block));
        // A config screen factory must be registered for the mod's loading context.
        assertTrue(ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class).isPresent());

        // The world id is written once into the world folder and read back by the next start.
        UUID worldId = CobblemonHome.getStorage().getCurrentWorldUuid();
        // The file holds only the UUID text, since readString must equal it exactly.
        assertEquals(worldId.toString(), Files.readString(Paths.get("world", "cobblemon_home_world_id.txt")));
        // The base setup deletes only cobblemon_home, so the world folder and its id file survive
        // into this second start and the same UUID must come back.
        game = start(null);
        assertEquals(worldId, CobblemonHome.getStorage().getCurrentWorldUuid());
        input("/home info");
        // The chat is passed as the message, so a failure shows what /home info printed.
        assertTrue(chat().contains("Current World UUID: " + worldId), chat());
    }

    @Test
    void rightClickOpensHomeScreenWithPartyAndStoredPokemon() {
        input("catch eevee 20", "catch squirtle 7");
        // Eevee goes into HOME while Squirtle stays in the party, so the screen must list one of
        // each.
        assertTrue(CobblemonHome.getStorage().depositPokemon(game.player, party().get(0), game.server.registryAccess()));
        party().remove(party().get(0));

        input("use");
        assertInstanceOf(HomeScreen.class, game.client.screen);
        String screen = screen();
        assertTrue(screen.contains("Eevee"), screen);
        assertTrue(screen.contains("Squir"), screen);   // party slots fit five letters
        assertTrue(screen.contains("Your Party"), screen);
    }

    @Test
    void inBattleTheBlockRefuses() {
        // The first battle input puts the player in a battle, so use only sends a refusal and no
        // screen opens; a second battle input ends it, and use then opens the screen.
        input("battle", "use");
        assertNull(game.client.screen);
        assertEquals("✗ Cannot access HOME while in battle!", lastMessage());
        input("battle", "use");
        assertInstanceOf(HomeScreen.class, game.client.screen);
    }
}
