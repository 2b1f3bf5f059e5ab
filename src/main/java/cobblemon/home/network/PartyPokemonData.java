/*
 * Holds a summary of one filled party slot for the client. write and read must keep the same field
 * order and types. A boolean flag marks whether a nickname follows, so a null nickname survives
 * the round trip.
 */
package cobblemon.home.network;

import java.util.UUID;

/**
 * Client-safe data structure for Pokemon in party
 */
public record PartyPokemonData(
    UUID pokemonUuid,
    String speciesName,
    String nickname,
    int level,
    boolean isShiny,
    String gender,  // Gender as String for synchronization
    int slotIndex
) {
    public void write(net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeUUID(pokemonUuid);
        buf.writeUtf(speciesName);
        buf.writeBoolean(nickname != null);
        if (nickname != null) {
            buf.writeUtf(nickname);
        }
        buf.writeInt(level);
        buf.writeBoolean(isShiny);
        // A null gender is written as "Genderless", so read never returns a null gender.
        buf.writeUtf(gender != null ? gender : "Genderless");
        buf.writeInt(slotIndex);
    }

    public static PartyPokemonData read(net.minecraft.network.FriendlyByteBuf buf) {
        UUID pokemonUuid = buf.readUUID();
        String speciesName = buf.readUtf();
        String nickname = buf.readBoolean() ? buf.readUtf() : null;
        int level = buf.readInt();
        boolean isShiny = buf.readBoolean();
        String gender = buf.readUtf();
        int slotIndex = buf.readInt();
        return new PartyPokemonData(pokemonUuid, speciesName, nickname, level, isShiny, gender, slotIndex);
    }

    /**
     * Falls back to the species name when there is no nickname.
     */
    public String getDisplayName() {
        return nickname != null ? nickname : speciesName;
    }
}
