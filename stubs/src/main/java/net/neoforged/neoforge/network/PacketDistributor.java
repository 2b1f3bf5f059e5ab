// Stand-in for NeoForge's PacketDistributor over a loopback connection between the one client and
// its player on the server: a payload is encoded with its registered codec, decoded, and handed to
// the handler registered for the other side, on that side's thread.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = Minecraft.getInstance().getConnection();
        deliver(payload, true, sender, sender.server, sender);
    }

    /** Sends to the player's client; a player with no client connected gets nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.getConnection() == player) {
            deliver(payload, false, player, client, client.player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer,
            ServerPlayer connection, BlockableEventLoop receiver, Player receiverPlayer) {
        PayloadRegistrar.Registration<T> registration =
            (PayloadRegistrar.Registration<T>) PayloadRegistrar.find(toServer, payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the "
                + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), connection.server.registryAccess());
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        receiver.execute(() -> registration.handler().handle(received, () -> receiverPlayer));
    }
}
