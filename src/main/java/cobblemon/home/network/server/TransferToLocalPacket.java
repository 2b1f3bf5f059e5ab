package cobblemon.home.network.server;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → Client packet to transfer a Pokemon snapshot to local storage.
 * Contains the full Pokemon snapshot as JSON.
 */
public record TransferToLocalPacket(String snapshotJson) implements CustomPacketPayload {

    public static final Type<TransferToLocalPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "transfer_to_local")
    );

    public static final StreamCodec<FriendlyByteBuf, TransferToLocalPacket> CODEC = StreamCodec.ofMember(
            TransferToLocalPacket::write,
            TransferToLocalPacket::read
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buffer) {
        // Both sides use the same 262144 character limit; a longer string fails to encode here and
        // fails to decode on the other side.
        buffer.writeUtf(snapshotJson, 262144); // Max 262144 characters of Pokemon data
    }

    public static TransferToLocalPacket read(FriendlyByteBuf buffer) {
        return new TransferToLocalPacket(buffer.readUtf(262144));
    }
}
