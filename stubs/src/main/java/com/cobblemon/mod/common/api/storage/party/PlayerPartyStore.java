// Stand-in for Cobblemon's PlayerPartyStore: a player's six party slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

public class PlayerPartyStore extends PokemonStore<Integer> {
    private final Pokemon[] slots = new Pokemon[6];

    public PlayerPartyStore(UUID playerUuid) {
        super(playerUuid);
    }

    /** The Pokémon in a slot (0..5), or null when the slot is empty or out of range. */
    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** The first free slot, or null when the party is full. */
    public Integer getFirstAvailablePosition() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return null;
    }

    @Override
    public boolean add(Pokemon pokemon) {
        Integer slot = getFirstAvailablePosition();
        if (slot == null) {
            return false;
        }
        slots[slot] = pokemon;
        place(pokemon, slot);
        return true;
    }

    @Override
    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
                place(pokemon, null);
                return true;
            }
        }
        return false;
    }

    /** The Pokémon in slot order, empty slots left out. */
    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.stream(slots).filter(Objects::nonNull).iterator();
    }
}
