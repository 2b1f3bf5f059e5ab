/*
 * Defines the client request to deposit the Pokémon at one party slot, registered as
 * cobblemon_home:request_deposit and sent as a single four-byte int.
 */
package cobblemon.home.network.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestDepositPacket(int partySlotIndex) implements CustomPacketPayload {
    public static final Type<RequestDepositPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_deposit")
    );

    /**
     * StreamCodec.of takes the encoder first, as (buf, packet), and the decoder second, so these
     * lambdas forward to the static write and read below.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestDepositPacket> CODEC = StreamCodec.of(
            (buf, p) -> write(buf, p),
            buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void write(FriendlyByteBuf buf, RequestDepositPacket packet) {
        buf.writeInt(packet.partySlotIndex);
    }

    public static RequestDepositPacket read(FriendlyByteBuf buf) {
        return new RequestDepositPacket(buf.readInt());
    }
}
