/*
 * Defines the payload that sends a list of Pokémon snapshots, each with its origin world, summary
 * stats and full data as JSON, under the id cobblemon_home:sync_client_snapshots. The packet-level
 * write puts an int count and then hands each entry to ClientSnapshotData.write, while read takes
 * the count and calls ClientSnapshotData.read that many times. Entries carry no tags or lengths,
 * so the per-entry read must consume fields in exactly the order write produced them.
 */
package cobblemon.home.network.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a list of Pokémon snapshots, each with its origin world and details.
 */
public record SyncClientSnapshotsPacket(List<SyncClientSnapshotsPacket.ClientSnapshotData> snapshots) implements CustomPacketPayload {

    public static final Type<SyncClientSnapshotsPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_home", "sync_client_snapshots")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncClientSnapshotsPacket> CODEC = StreamCodec.ofMember(
        SyncClientSnapshotsPacket::write,
        SyncClientSnapshotsPacket::read
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(snapshots.size());
        for (ClientSnapshotData snapshot : snapshots) {
            snapshot.write(buf);
        }
    }

    public static SyncClientSnapshotsPacket read(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // Every entry takes well over one byte, so readableBytes caps the preallocation. A
        // negative count gives a capacity of 0 and an empty list.
        List<ClientSnapshotData> snapshots = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            snapshots.add(ClientSnapshotData.read(buf));
        }
        return new SyncClientSnapshotsPacket(snapshots);
    }

    /**
     * Data for a single Pokémon snapshot.
     */
    public record ClientSnapshotData(
        String pokemonUuid,
        String originWorldUuid,
        String originWorldName,
        long snapshotTimestamp,
        String speciesName,
        String nickname,
        int level,
        boolean isShiny,
        String nature,
        String ability,
        String gender,
        String heldItem,
        int ivHp, int ivAtk, int ivDef, int ivSpAtk, int ivSpDef, int ivSpeed,
        int evHp, int evAtk, int evDef, int evSpAtk, int evSpDef, int evSpeed,
        String pokemonDataJson  // Full Pokémon data as JSON
    ) {
        /**
         * pokemonUuid, originWorldUuid, originWorldName, speciesName and pokemonDataJson are
         * written without a null check, so they must be non-null. nickname and heldItem get a
         * presence boolean, while nature, ability and gender are sent as "" when null.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeUtf(pokemonUuid);
            buf.writeUtf(originWorldUuid);
            buf.writeUtf(originWorldName);
            buf.writeLong(snapshotTimestamp);
            buf.writeUtf(speciesName);
            buf.writeBoolean(nickname != null);
            if (nickname != null) buf.writeUtf(nickname);
            buf.writeInt(level);
            buf.writeBoolean(isShiny);
            // Null becomes "" here, so after a round trip read returns "" rather than null for
            // nature, ability and gender.
            buf.writeUtf(nature != null ? nature : "");
            buf.writeUtf(ability != null ? ability : "");
            buf.writeUtf(gender != null ? gender : "");
            buf.writeBoolean(heldItem != null);
            if (heldItem != null) buf.writeUtf(heldItem);
            // The six IVs and then the six EVs go out as ints in HP, Atk, Def, SpAtk, SpDef, Speed
            // order, 48 bytes in all, and read takes them back in the same order.
            buf.writeInt(ivHp); buf.writeInt(ivAtk); buf.writeInt(ivDef); buf.writeInt(ivSpAtk); buf.writeInt(ivSpDef); buf.writeInt(ivSpeed);
            buf.writeInt(evHp); buf.writeInt(evAtk); buf.writeInt(evDef); buf.writeInt(evSpAtk); buf.writeInt(evSpDef); buf.writeInt(evSpeed);
            buf.writeUtf(pokemonDataJson);
        }

        public static ClientSnapshotData read(FriendlyByteBuf buf) {
            String pokemonUuid = buf.readUtf();
            String originWorldUuid = buf.readUtf();
            String originWorldName = buf.readUtf();
            long snapshotTimestamp = buf.readLong();
            String speciesName = buf.readUtf();
            // Only the presence flag decides whether a string follows; false leaves the field null
            // without reading anything more from the buffer.
            String nickname = buf.readBoolean() ? buf.readUtf() : null;
            int level = buf.readInt();
            boolean isShiny = buf.readBoolean();
            String nature = buf.readUtf();
            String ability = buf.readUtf();
            String gender = buf.readUtf();
            String heldItem = buf.readBoolean() ? buf.readUtf() : null;
            int ivHp = buf.readInt(); int ivAtk = buf.readInt(); int ivDef = buf.readInt(); int ivSpAtk = buf.readInt(); int ivSpDef = buf.readInt(); int ivSpeed = buf.readInt();
            int evHp = buf.readInt(); int evAtk = buf.readInt(); int evDef = buf.readInt(); int evSpAtk = buf.readInt(); int evSpDef = buf.readInt(); int evSpeed = buf.readInt();
            String pokemonDataJson = buf.readUtf();
            // A new field needs matching changes in write, in read and in this argument list, each
            // at the same position. Otherwise every later field decodes out of alignment.
            return new ClientSnapshotData(pokemonUuid, originWorldUuid, originWorldName, snapshotTimestamp, speciesName, nickname, level, isShiny, nature, ability, gender, heldItem, ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed, evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed, pokemonDataJson);
        }
    }
}
