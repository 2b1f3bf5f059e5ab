/*
 * Defines the client-to-server payload that asks for one stored Pokémon, named by its UUID, to be
 * retrieved. It is registered under the id cobblemon_home:request_retrieve, and its codec puts the
 * UUID on the wire as the only field, so decode must read exactly what encode writes.
 */
package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestRetrievePacket(UUID pokemonUuid) implements CustomPacketPayload {

    public static final Type<RequestRetrievePacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_retrieve")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestRetrievePacket> CODEC = new StreamCodec<>() {
        @Override
        public RequestRetrievePacket decode(RegistryFriendlyByteBuf buf) {
            // The UUID is read as two longs, 16 bytes in all, which matches encode.
            return new RequestRetrievePacket(buf.readUUID());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RequestRetrievePacket packet) {
            buf.writeUUID(packet.pokemonUuid);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Client-side helper — send retrieve request to server. */
    public static void send(UUID pokemonUuid) {
        ModNetworking.HANDLER.sendToServer(new RequestRetrievePacket(pokemonUuid));
    }
}
