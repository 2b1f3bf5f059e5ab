// Stand-in for Cobblemon's StoreCoordinates: the store a Pokémon is in and its place there.
package com.cobblemon.mod.common.api.storage;

public class StoreCoordinates<P> {
    private final PokemonStore<P> store;
    private final P position;

    public StoreCoordinates(PokemonStore<P> store, P position) {
        this.store = store;
        this.position = position;
    }

    public PokemonStore<P> getStore() {
        return store;
    }
}
