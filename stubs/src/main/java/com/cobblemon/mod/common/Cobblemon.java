// Stand-in for the Cobblemon mod's main object: its storage, its battles, and its platform
// implementation. Creating it registers the few held items the stand-in knows.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.battles.BattleRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final BattleRegistry battleRegistry = new BattleRegistry();
    private final CobblemonImplementation implementation = new CobblemonImplementation();

    private Cobblemon() {
        for (String heldItem : new String[] {"leftovers", "oran_berry", "exp_share"}) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("cobblemon", heldItem),
                new Item(new Item.Properties()));
        }
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public BattleRegistry getBattleRegistry() {
        return battleRegistry;
    }

    public CobblemonImplementation getImplementation() {
        return implementation;
    }
}
