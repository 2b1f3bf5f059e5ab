// Stand-in for Cobblemon's IVs: individual values, 0..31 each.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.Random;

public class IVs extends PokemonStats {
    /**
     * No stat is guaranteed to be 31, unlike Cobblemon's version.
     */
    public static IVs createRandomIVs(Random random) {
        IVs ivs = new IVs();
        for (Stats stat : Stats.values()) {
            ivs.set(stat, random.nextInt(32));
        }
        return ivs;
    }
}
