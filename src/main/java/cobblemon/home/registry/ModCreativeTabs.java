/*
 * Exposes one static creative tab supplier that stays null until assigned.
 */
package cobblemon.home.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;

public class ModCreativeTabs {
    public static Supplier<CreativeModeTab> HOME_TAB;
}
