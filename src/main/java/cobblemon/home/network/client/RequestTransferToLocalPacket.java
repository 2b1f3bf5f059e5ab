/*
 * Defines the request to move several Pokémon, given by UUID, to the local world, registered as
 * cobblemon_home:request_transfer_to_local. On the wire it is an int count followed by that many
 * 16-byte UUIDs. The instance write produces this and the static read consumes it, and ofMember
 * pairs them as encoder and decoder.
 */
package cobblemon.home.network.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Requests the transfer of a list of Pokémon, identified by UUID, to the local world.
 */
public record RequestTransferToLocalPacket(List<UUID> pokemonUuids) implements CustomPacketPayload {

    public static final Type<RequestTransferToLocalPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "request_transfer_to_local")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestTransferToLocalPacket> CODEC = StreamCodec.ofMember(
        (packet, buf) -> packet.write(buf),
        buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(pokemonUuids.size());
        for (UUID uuid : pokemonUuids) {
            buf.writeUUID(uuid);
        }
    }

    public static RequestTransferToLocalPacket read(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // Each UUID takes 16 bytes, so readableBytes / 16 bounds the preallocation. With a count
        // of 1000 and 48 bytes left the capacity is 3, and a negative count gives 0.
        List<UUID> uuids = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes() / 16)));
        for (int i = 0; i < size; i++) {
            uuids.add(buf.readUUID());
        }
        return new RequestTransferToLocalPacket(uuids);
    }
}
