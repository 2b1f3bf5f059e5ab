/*
 * Registers client-only hooks once, during client setup: a config screen factory, a cutout render
 * layer for the home storage block, and two callbacks handed to ClientPacketHandler. The
 * screen-opener callback defers showing HomeScreen to the client thread. The packet-sender
 * callback takes a plain Object from the shared network code, matches it against eight known
 * request types and sends it to the server through PacketDistributor. Both callbacks must be set
 * before ClientPacketHandler opens screens or sends anything, or those calls do nothing.
 */
package cobblemon.home.neoforge.client;

import cobblemon.home.client.HomeConfigScreen;
import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side setup for Cobblemon Home mod.
 */
@EventBusSubscriber(modid = "cobblemon_home", value = Dist.CLIENT)
public class CobblemonHomeClientNeoForge {

    /**
     * This runs on the mod event bus when client setup fires; the handler bodies in
     * ClientPacketHandler stay inert until the setters below have run.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register config screen factory
        ModLoadingContext.get().registerExtensionPoint(IConfigScreenFactory.class,
                () -> (minecraft, parent) -> new HomeConfigScreen(parent));

        // Register cutout render type for Home Storage block
        event.enqueueWork(() -> {
            // enqueueWork defers this to the main thread after parallel setup; cutout renders
            // fully transparent texels of the block's texture as holes instead of opaque.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.HOME_STORAGE.get(), RenderType.cutout());
        });

        // Setup client packet handler
        ClientPacketHandler.setScreenOpener(() -> {
            // Queuing onto the client thread lets packet handlers call this from the network
            // thread; ClientPacketHandler.handleOpenScreen queues its party-data task after this
            // one, so it finds the new screen already set.
            Minecraft.getInstance().execute(() -> {
                Minecraft.getInstance().setScreen(new HomeScreen());
            });
        });

        // Set up packet sender for all client-to-server packets using NeoForge Payload API
        ClientPacketHandler.setPacketSender(packet -> {
            // Each branch binds a typed variable so sendToServer receives a concrete payload type;
            // an object matching none of the eight types falls through, and nothing is sent or
            // logged.
            if (packet instanceof RequestRetrievePacket retrieve) {
                PacketDistributor.sendToServer(retrieve);
            } else if (packet instanceof RequestManualDepositPacket deposit) {
                PacketDistributor.sendToServer(deposit);
            } else if (packet instanceof RequestDeletePacket delete) {
                PacketDistributor.sendToServer(delete);
            } else if (packet instanceof RequestDepositPacket deposit) {
                PacketDistributor.sendToServer(deposit);
            } else if (packet instanceof RequestWithdrawPacket withdraw) {
                PacketDistributor.sendToServer(withdraw);
            } else if (packet instanceof SyncClientSnapshotsPacket sync) {
                PacketDistributor.sendToServer(sync);
            } else if (packet instanceof UpdateConfigPacket configPacket) {
                PacketDistributor.sendToServer(configPacket);
            } else if (packet instanceof RequestTransferToLocalPacket transfer) {
                PacketDistributor.sendToServer(transfer);
            }
        });
    }
}
