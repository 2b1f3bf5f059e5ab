/*
 * Holds one stored Pokemon as an immutable value. It keeps the full Cobblemon JSON, where and when
 * the Pokemon was stored, and a flat copy of the stats lists and tooltips show. Every field is
 * final and set once by the constructor in parameter order; each getter returns its field
 * unchanged. The constructor keeps the pokemonData reference it is given, and getPokemonData
 * returns that same reference, so the JsonObject's contents are shared with whoever built the
 * snapshot.
 */
package cobblemon.home.storage;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * One Pokemon stored in HOME: its full Cobblemon JSON, where it came from, and the summary the GUI
 * and commands show without loading the Pokemon.
 */
public class PokemonSnapshot {
    /**
     * Identifies the snapshot; the server store names its file after it, as <uuid>.json.
     */
    private final UUID pokemonUuid;
    /**
     * The world id set at server start. It survives a withdraw from local storage and a new
     * deposit in another world, as CrossWorldTest checks.
     */
    private final UUID originWorldUuid;
    private final UUID ownerUuid;
    /**
     * Shown as the origin in tooltips and chat, next to "(Local)" for client-side copies.
     */
    private final String originWorldName;
    /**
     * Also kept across withdraw and redeposit. The screen's New sort puts the latest first, which
     * BrowseTest separates with a short sleep.
     */
    private final long snapshotTimestamp;
    /**
     * The whole Pokemon, as opposed to the summary fields below, which are copies for display.
     */
    private final JsonObject pokemonData;
    private final String speciesName;
    private final String nickname;
    private final int level;
    private final boolean isShiny;
    private final String nature;
    private final String ability;
    private final String gender;
    /**
     * The six IVs are summed for the tooltip against 186, which is 6 × 31. The six EVs below are
     * summed against 510.
     */
    private final int ivHp;
    private final int ivAtk;
    private final int ivDef;
    private final int ivSpAtk;
    private final int ivSpDef;
    private final int ivSpeed;
    private final int evHp;
    private final int evAtk;
    private final int evDef;
    private final int evSpAtk;
    private final int evSpDef;
    private final int evSpeed;
    /**
     * An item id such as "cobblemon:leftovers", which the tooltip shows as "Held item: Leftovers".
     */
    private final String heldItem;

    /**
     * No argument is checked, so a null is stored and later returned as given.
     */
    public PokemonSnapshot(
            UUID pokemonUuid,
            UUID originWorldUuid,
            UUID ownerUuid,
            String originWorldName,
            long snapshotTimestamp,
            JsonObject pokemonData,
            String speciesName,
            String nickname,
            int level,
            boolean isShiny,
            String nature,
            String ability,
            String gender,
            int ivHp,
            int ivAtk,
            int ivDef,
            int ivSpAtk,
            int ivSpDef,
            int ivSpeed,
            int evHp,
            int evAtk,
            int evDef,
            int evSpAtk,
            int evSpDef,
            int evSpeed,
            String heldItem) {
        this.pokemonUuid = pokemonUuid;
        this.originWorldUuid = originWorldUuid;
        this.ownerUuid = ownerUuid;
        this.originWorldName = originWorldName;
        this.snapshotTimestamp = snapshotTimestamp;
        this.pokemonData = pokemonData;
        this.speciesName = speciesName;
        this.nickname = nickname;
        this.level = level;
        this.isShiny = isShiny;
        this.nature = nature;
        this.ability = ability;
        this.gender = gender;
        this.ivHp = ivHp;
        this.ivAtk = ivAtk;
        this.ivDef = ivDef;
        this.ivSpAtk = ivSpAtk;
        this.ivSpDef = ivSpDef;
        this.ivSpeed = ivSpeed;
        this.evHp = evHp;
        this.evAtk = evAtk;
        this.evDef = evDef;
        this.evSpAtk = evSpAtk;
        this.evSpDef = evSpDef;
        this.evSpeed = evSpeed;
        this.heldItem = heldItem;
    }

    public UUID getPokemonUuid() {
        return pokemonUuid;
    }

    public UUID getOriginWorldUuid() {
        return originWorldUuid;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOriginWorldName() {
        return originWorldName;
    }

    public long getSnapshotTimestamp() {
        return snapshotTimestamp;
    }

    public JsonObject getPokemonData() {
        return pokemonData;
    }

    public String getSpeciesName() {
        return speciesName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public boolean isShiny() {
        return isShiny;
    }

    public String getNature() {
        return nature;
    }

    public String getAbility() {
        return ability;
    }

    public String getGender() {
        return gender;
    }

    public int getIvHp() {
        return ivHp;
    }

    public int getIvAtk() {
        return ivAtk;
    }

    public int getIvDef() {
        return ivDef;
    }

    public int getIvSpAtk() {
        return ivSpAtk;
    }

    public int getIvSpDef() {
        return ivSpDef;
    }

    public int getIvSpeed() {
        return ivSpeed;
    }

    public int getEvHp() {
        return evHp;
    }

    public int getEvAtk() {
        return evAtk;
    }

    public int getEvDef() {
        return evDef;
    }

    public int getEvSpAtk() {
        return evSpAtk;
    }

    public int getEvSpDef() {
        return evSpDef;
    }

    public int getEvSpeed() {
        return evSpeed;
    }

    public String getHeldItem() {
        return heldItem;
    }
}
