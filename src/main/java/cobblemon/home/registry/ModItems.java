/*
 * Exposes one static item supplier that stays null until assigned.
 */
package cobblemon.home.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class ModItems {
    public static Supplier<Item> HOME_STORAGE;
}
