// Stand-in for Cobblemon's Natures: the 25 natures.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Nature;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;

public class Natures {
    private static final String[] NAMES = {
        "hardy", "lonely", "brave", "adamant", "naughty", "bold", "docile", "relaxed", "impish", "lax",
        "timid", "hasty", "serious", "jolly", "naive", "modest", "mild", "quiet", "bashful", "rash",
        "calm", "gentle", "sassy", "careful", "quirky"
    };

    public static Nature getRandomNature(Random random) {
        return getNature(NAMES[random.nextInt(NAMES.length)]);
    }

    /**
     * Builds a Nature for any name, even an unknown one, where Cobblemon's lookup returns null.
     */
    public static Nature getNature(String name) {
        ResourceLocation id = name.contains(":") ? ResourceLocation.parse(name)
            : ResourceLocation.fromNamespaceAndPath("cobblemon", name);
        return new Nature(id);
    }
}
