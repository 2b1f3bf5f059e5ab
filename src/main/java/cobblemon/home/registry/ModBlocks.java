package cobblemon.home.registry;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

/**
 * Read HOME_STORAGE only after the platform constructor has run; before then it is null.
 */
public class ModBlocks {
    /**
     * Left unset here; the platform start assigns it when it registers the block.
     */
    public static Supplier<Block> HOME_STORAGE;
}
