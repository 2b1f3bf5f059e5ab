/*
 * Defines the payload that carries a list of home snapshots, registered as
 * cobblemon_home:sync_home_data. Encode writes an int count and then each snapshot through
 * HomeSnapshotData's own write. Decode reads the count and calls HomeSnapshotData.read that many
 * times, so both sides must keep the same order.
 */
package cobblemon.home.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a list of HomeSnapshotData records.
 */
public record SyncHomeDataPacket(List<HomeSnapshotData> snapshots) implements CustomPacketPayload {

    public static final Type<SyncHomeDataPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "sync_home_data")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncHomeDataPacket> CODEC = new StreamCodec<>() {
        @Override
        public SyncHomeDataPacket decode(RegistryFriendlyByteBuf buf) {
            int size = buf.readInt();
            // The capacity is clamped to the bytes left, so a huge or negative count cannot
            // preallocate a giant list. For a size of -3 the capacity is 0 and the loop runs zero
            // times.
            List<HomeSnapshotData> snapshots = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
            for (int i = 0; i < size; i++) {
                snapshots.add(HomeSnapshotData.read(buf));
            }
            return new SyncHomeDataPacket(snapshots);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SyncHomeDataPacket packet) {
            buf.writeInt(packet.snapshots.size());
            for (HomeSnapshotData snapshot : packet.snapshots) {
                snapshot.write(buf);
            }
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
