// Stand-in for Minecraft's BlockPlaceContext: how a player places a block.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

public class BlockPlaceContext {
    private final Direction playerFacing;

    public BlockPlaceContext(Direction playerFacing) {
        this.playerFacing = playerFacing;
    }

    /** The horizontal direction the placing player looks in. */
    public Direction getHorizontalDirection() {
        return playerFacing;
    }
}
