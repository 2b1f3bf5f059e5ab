// Stand-in for Cobblemon's PCStore: a player's PC, as one list of Pokémon.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one unbounded list, where Cobblemon's PC holds boxes of 30 slots addressed by box and
 * slot.
 */
public class PCStore extends PokemonStore<Integer> {
    private final List<Pokemon> pokemon = new ArrayList<>();

    public PCStore(UUID playerUuid) {
        super(playerUuid);
    }

    @Override
    public boolean add(Pokemon added) {
        pokemon.add(added);
        place(added, pokemon.size() - 1);
        return true;
    }

    @Override
    public boolean remove(Pokemon removed) {
        boolean found = pokemon.remove(removed);
        if (found) {
            place(removed, null);
        }
        return found;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return List.copyOf(pokemon).iterator();
    }
}
