// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /**
     * The game's block registry defaults to air, but unknown ids give null in this stub.
     */
    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.parse("block"), () -> null);
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.parse("item"), () -> Items.AIR);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
        new Registry<>(ResourceLocation.parse("creative_mode_tab"), () -> null);
}
