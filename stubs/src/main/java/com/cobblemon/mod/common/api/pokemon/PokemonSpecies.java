// Stand-in for Cobblemon's species registry, holding a short list of species.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.List;

public class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final List<Species> species = List.of(
        new Species("Bulbasaur", 0.875f, "overgrow", "chlorophyll"),
        new Species("Charmander", 0.875f, "blaze", "solarpower"),
        new Species("Squirtle", 0.875f, "torrent", "raindish"),
        new Species("Pikachu", 0.5f, "static", "lightningrod"),
        new Species("Eevee", 0.875f, "runaway", "adaptability", "anticipation"),
        new Species("Mr. Mime", 0.5f, "soundproof", "filter", "technician"),
        new Species("Magnemite", -1f, "magnetpull", "sturdy", "analytic"),
        new Species("Ditto", -1f, "limber", "imposter")
    );

    public Collection<Species> getSpecies() {
        return species;
    }

    /** The species whose name, in any case and with spaces and dots left out, is given; or null. */
    public Species getByName(String name) {
        String wanted = name.toLowerCase().replaceAll("[^a-z0-9]", "");
        for (Species candidate : species) {
            if (candidate.getName().toLowerCase().replaceAll("[^a-z0-9]", "").equals(wanted)) {
                return candidate;
            }
        }
        return null;
    }
}
