// Stand-in for Minecraft's RegistryAccess: the server's registries, handed to serialization.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class RegistryAccess {
    public Registry<Item> items() {
        return BuiltInRegistries.ITEM;
    }
}
