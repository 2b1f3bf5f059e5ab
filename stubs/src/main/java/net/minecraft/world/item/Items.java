// Stand-in for Minecraft's Items: the few vanilla items the stand-in game knows.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air");
    public static final Item APPLE = register("apple");
    public static final Item STICK = register("stick");

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(path), new Item(new Item.Properties()));
    }
}
