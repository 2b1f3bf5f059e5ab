/*
 * Carries a single Pokemon UUID as a custom payload under the cobblemon_home:delete_local_snapshot
 * type. The codec encodes through the instance write method and decodes through the static read
 * method, so both sides must agree on this one-field layout.
 */
package cobblemon.home.network.server;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → Client packet to delete a Pokemon snapshot from local storage.
 */
public record DeleteLocalSnapshotPacket(UUID pokemonUuid) implements CustomPacketPayload {

    public static final Type<DeleteLocalSnapshotPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "delete_local_snapshot")
    );

    public static final StreamCodec<FriendlyByteBuf, DeleteLocalSnapshotPacket> CODEC = StreamCodec.ofMember(
            DeleteLocalSnapshotPacket::write,
            DeleteLocalSnapshotPacket::read
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buffer) {
        // The UUID is written as two longs (16 bytes), which is exactly what read consumes.
        buffer.writeUUID(pokemonUuid);
    }

    public static DeleteLocalSnapshotPacket read(FriendlyByteBuf buffer) {
        return new DeleteLocalSnapshotPacket(buffer.readUUID());
    }
}
