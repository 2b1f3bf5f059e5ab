// Stand-in for Cobblemon's PokemonStore: a player's store of Pokémon, indexed by position P.
// It is observed by its owner while the owner is online.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public abstract class PokemonStore<P> implements Iterable<Pokemon> {
    protected final UUID uuid;

    protected PokemonStore(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** The online players who see this store: its owner, when online. */
    public Set<ServerPlayer> getObservingPlayers() {
        MinecraftServer server = Cobblemon.INSTANCE.getImplementation().server();
        ServerPlayer owner = server != null ? server.getPlayerList().getPlayer(uuid) : null;
        return owner != null ? Set.of(owner) : Set.of();
    }

    public abstract boolean add(Pokemon pokemon);

    public abstract boolean remove(Pokemon pokemon);

    /** Records where the Pokémon now is, or that it left this store. */
    protected void place(Pokemon pokemon, P position) {
        pokemon.getStoreCoordinates().set(position != null ? new StoreCoordinates<>(this, position) : null);
    }
}
