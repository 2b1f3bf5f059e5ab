/*
 * Carries a client request to delete one HOME snapshot, identified only by the Pokemon's UUID. The
 * codec writes and reads exactly one UUID. The server handles the request with
 * handleDeleteRequest, which looks the UUID up under the sender's own player UUID.
 */
package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> Server: Request to delete a snapshot from HOME storage
 */
public record RequestDeletePacket(UUID pokemonUuid) implements CustomPacketPayload {
    public static final Type<RequestDeletePacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_delete")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestDeletePacket> CODEC = new StreamCodec<>() {
        @Override
        public RequestDeletePacket decode(RegistryFriendlyByteBuf buf) {
            return new RequestDeletePacket(buf.readUUID());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RequestDeletePacket packet) {
            buf.writeUUID(packet.pokemonUuid);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send(UUID pokemonUuid) {
        // When HANDLER is unset, the call does nothing and no packet is sent.
        if (ModNetworking.HANDLER != null) {
            ModNetworking.HANDLER.sendToServer(new RequestDeletePacket(pokemonUuid));
        }
    }
}
