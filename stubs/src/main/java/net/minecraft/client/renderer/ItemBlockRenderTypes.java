// Stand-in for Minecraft's ItemBlockRenderTypes: the render layer each block is drawn in.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    /** The layer set for the block; solid when none was. */
    public static RenderType getChunkRenderType(Block block) {
        return LAYERS.getOrDefault(block, new RenderType("solid"));
    }
}
