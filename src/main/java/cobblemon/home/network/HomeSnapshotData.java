/*
 * Carries one Pokemon's summary (identity, level, nature, ability, gender, held item, six IVs and
 * six EVs) and serialises it to and from a FriendlyByteBuf. write and read must walk the fields in
 * the same order, because the buffer holds no field names. The nickname and held item may be null
 * and travel behind a presence flag. A null nature, ability or gender is written as a default
 * string, so after a round trip those three are never null. The short constructor fills a null
 * held item and zero stats.
 */
package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Data class for Pokemon snapshot info used in sync packets.
 */
public record HomeSnapshotData(
        UUID pokemonUuid,
        String speciesName,
        String nickname,
        int level,
        boolean isShiny,
        String originWorldName,
        long snapshotTimestamp,
        String nature,
        String ability,
        String gender,
        String heldItem,
        // IVs
        int ivHp, int ivAtk, int ivDef, int ivSpAtk, int ivSpDef, int ivSpeed,
        // EVs  
        int evHp, int evAtk, int evDef, int evSpAtk, int evSpDef, int evSpeed
) {
    /**
     * Constructor with minimal data; held item is empty and all IVs/EVs are zero.
     */
    public HomeSnapshotData(
            UUID pokemonUuid,
            String speciesName,
            String nickname,
            int level,
            boolean isShiny,
            String originWorldName,
            long snapshotTimestamp,
            String nature,
            String ability,
            String gender
    ) {
        // A null heldItem here makes write emit a false flag, so read restores it as null.
        this(pokemonUuid, speciesName, nickname, level, isShiny, originWorldName, snapshotTimestamp,
             nature, ability, gender, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(pokemonUuid);
        buf.writeUtf(speciesName);
        // The flag written before the optional string is what read checks before calling readUtf;
        // without it the reader could not tell an absent nickname from the next field.
        buf.writeBoolean(nickname != null);
        if (nickname != null) {
            buf.writeUtf(nickname);
        }
        buf.writeInt(level);
        buf.writeBoolean(isShiny);
        buf.writeUtf(originWorldName);
        buf.writeLong(snapshotTimestamp);
        // On a null nature the receiver gets the text "Unknown", not null, so a null is not
        // preserved across the wire.
        buf.writeUtf(nature != null ? nature : "Unknown");
        buf.writeUtf(ability != null ? ability : "Unknown");
        buf.writeUtf(gender != null ? gender : "Genderless");
        buf.writeBoolean(heldItem != null);
        if (heldItem != null) {
            buf.writeUtf(heldItem);
        }
        // IVs
        buf.writeInt(ivHp);
        buf.writeInt(ivAtk);
        buf.writeInt(ivDef);
        buf.writeInt(ivSpAtk);
        buf.writeInt(ivSpDef);
        buf.writeInt(ivSpeed);
        // EVs
        buf.writeInt(evHp);
        buf.writeInt(evAtk);
        buf.writeInt(evDef);
        buf.writeInt(evSpAtk);
        buf.writeInt(evSpDef);
        buf.writeInt(evSpeed);
    }

    /**
     * Fields are read in exactly write's order; since the twelve stats are all ints, swapping any
     * two would shift values into the wrong fields without any error.
     */
    public static HomeSnapshotData read(FriendlyByteBuf buf) {
        UUID pokemonUuid = buf.readUUID();
        String speciesName = buf.readUtf();
        String nickname = buf.readBoolean() ? buf.readUtf() : null;
        int level = buf.readInt();
        boolean isShiny = buf.readBoolean();
        String originWorldName = buf.readUtf();
        long snapshotTimestamp = buf.readLong();
        String nature = buf.readUtf();
        String ability = buf.readUtf();
        String gender = buf.readUtf();
        String heldItem = buf.readBoolean() ? buf.readUtf() : null;
        // IVs
        int ivHp = buf.readInt();
        int ivAtk = buf.readInt();
        int ivDef = buf.readInt();
        int ivSpAtk = buf.readInt();
        int ivSpDef = buf.readInt();
        int ivSpeed = buf.readInt();
        // EVs
        int evHp = buf.readInt();
        int evAtk = buf.readInt();
        int evDef = buf.readInt();
        int evSpAtk = buf.readInt();
        int evSpDef = buf.readInt();
        int evSpeed = buf.readInt();
        return new HomeSnapshotData(pokemonUuid, speciesName, nickname, level, isShiny,
                originWorldName, snapshotTimestamp, nature, ability, gender, heldItem,
                ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed);
    }

    /**
     * With nickname null, a snapshot of species "Eevee" displays as "Eevee".
     */
    public String getDisplayName() {
        return nickname != null ? nickname : speciesName;
    }

    /**
     * Get the total IV points.
     */
    public int getTotalIvs() {
        // For example, IVs of 31 in all six stats sum to 186; a snapshot built with the short
        // constructor gives 0.
        return ivHp + ivAtk + ivDef + ivSpAtk + ivSpDef + ivSpeed;
    }

    /**
     * Get the total EV points.
     */
    public int getTotalEvs() {
        // For example, EVs of 252, 252, 4, 0, 0 and 0 sum to 508.
        return evHp + evAtk + evDef + evSpAtk + evSpDef + evSpeed;
    }
}
