// Stand-in for Cobblemon's EVs: effort values, at most 252 each and 510 in all.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.Random;

public class EVs extends PokemonStats {
    public static EVs createRandomEVs(Random random) {
        EVs evs = new EVs();
        // 85 a stat at most keeps the six under the 510 total.
        for (Stats stat : Stats.values()) {
            evs.set(stat, random.nextInt(86));
        }
        return evs;
    }
}
