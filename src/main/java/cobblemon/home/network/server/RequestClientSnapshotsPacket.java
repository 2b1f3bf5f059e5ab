/*
 * Empty custom payload under the cobblemon_home:request_client_snapshots type that acts only as a
 * signal. Its codec writes no bytes, and read builds a fresh instance without consuming anything
 * from the buffer.
 */
package cobblemon.home.network.server;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Requests the snapshots held by the client
 */
public record RequestClientSnapshotsPacket() implements CustomPacketPayload {
    public static final Type<RequestClientSnapshotsPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_client_snapshots"));

    public static final StreamCodec<FriendlyByteBuf, RequestClientSnapshotsPacket> CODEC =
        StreamCodec.ofMember(
            RequestClientSnapshotsPacket::write,
            RequestClientSnapshotsPacket::read
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buffer) {
        // No data needed - just a request
    }

    public static RequestClientSnapshotsPacket read(FriendlyByteBuf buffer) {
        // Nothing is read, so every decoded packet is equal to every other; a receiver can act
        // only on the fact that it arrived.
        return new RequestClientSnapshotsPacket();
    }
}
