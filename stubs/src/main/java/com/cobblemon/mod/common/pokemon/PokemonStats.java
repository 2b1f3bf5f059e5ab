// Stand-in for Cobblemon's PokemonStats: a value for each of the six stats.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.google.gson.JsonObject;

import java.util.EnumMap;
import java.util.Map;

public abstract class PokemonStats {
    private final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    protected PokemonStats() {
        for (Stats stat : Stats.values()) {
            values.put(stat, 0);
        }
    }

    public Integer get(Stats stat) {
        return values.get(stat);
    }

    /**
     * Stores any value without a check, where Cobblemon's PokemonStats clamps each value to the
     * allowed range for its kind of stat.
     */
    public void set(Stats stat, int value) {
        values.put(stat, value);
    }

    public JsonObject saveToJSON() {
        JsonObject json = new JsonObject();
        values.forEach((stat, value) -> json.addProperty(stat.name(), value));
        return json;
    }

    public void loadFromJSON(JsonObject json) {
        for (Stats stat : Stats.values()) {
            set(stat, json.has(stat.name()) ? json.get(stat.name()).getAsInt() : 0);
        }
    }
}
