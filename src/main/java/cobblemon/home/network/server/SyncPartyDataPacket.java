/*
 * Carries a list of PartyPokemonData as a custom payload. The static write sends an int count
 * followed by each entry's own encoding, in list order. The static read takes the count and then
 * decodes that many entries through PartyPokemonData.read in the same order.
 */
package cobblemon.home.network.server;

import cobblemon.home.network.PartyPokemonData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Syncs the player's party Pokemon data
 */
public record SyncPartyDataPacket(List<PartyPokemonData> partyPokemon) implements CustomPacketPayload {
    public static final Type<SyncPartyDataPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_home", "sync_party_data"));

    /**
     * StreamCodec.of takes the static two-argument write here, where the other payloads use
     * ofMember with an instance write.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPartyDataPacket> CODEC =
        StreamCodec.of(
            SyncPartyDataPacket::write,
            SyncPartyDataPacket::read
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void write(FriendlyByteBuf buffer, SyncPartyDataPacket packet) {
        buffer.writeInt(packet.partyPokemon.size());
        for (PartyPokemonData data : packet.partyPokemon) {
            data.write(buffer);
        }
    }

    public static SyncPartyDataPacket read(FriendlyByteBuf buffer) {
        int size = buffer.readInt();
        // Initial capacity is clamped between zero and the remaining readable bytes. A count of -1
        // gives capacity 0, the loop never runs, and the list is empty. A count of 1,000,000 with
        // 300 bytes left reserves only 300 slots, but the loop still attempts size reads.
        List<PartyPokemonData> partyPokemon = new ArrayList<>(Math.max(0, Math.min(size, buffer.readableBytes())));
        for (int i = 0; i < size; i++) {
            partyPokemon.add(PartyPokemonData.read(buffer));
        }
        return new SyncPartyDataPacket(partyPokemon);
    }
}
