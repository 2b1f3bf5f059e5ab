/*
 * Defines the client request to withdraw one stored Pokémon by UUID, registered as
 * cobblemon_home:request_withdraw. The UUID, written as two longs, is the only field.
 */
package cobblemon.home.network.client;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestWithdrawPacket(UUID pokemonUuid) implements CustomPacketPayload {
    public static final Type<RequestWithdrawPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_withdraw")
    );

    /**
     * StreamCodec.of expects the encoder as (buf, packet), which is why these lambdas forward to
     * the static write and read below.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestWithdrawPacket> CODEC = StreamCodec.of(
            (buf, p) -> write(buf, p),
            buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void write(FriendlyByteBuf buf, RequestWithdrawPacket packet) {
        buf.writeUUID(packet.pokemonUuid);
    }

    public static RequestWithdrawPacket read(FriendlyByteBuf buf) {
        return new RequestWithdrawPacket(buf.readUUID());
    }
}
