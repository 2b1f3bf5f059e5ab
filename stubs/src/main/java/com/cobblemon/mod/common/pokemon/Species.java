// Stand-in for Cobblemon's Species: a species' name, gender ratio and abilities.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class Species {
    private final String name;
    /** Chance of a male; below zero for a genderless species. */
    private final float maleRatio;
    private final List<String> abilities;

    public Species(String name, float maleRatio, String... abilities) {
        this.name = name;
        this.maleRatio = maleRatio;
        this.abilities = List.of(abilities);
    }

    public String getName() {
        return name;
    }

    public float getMaleRatio() {
        return maleRatio;
    }

    public List<String> getAbilities() {
        return abilities;
    }
}
