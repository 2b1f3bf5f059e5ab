// Stand-in for Minecraft's BlockPlaceContext: where and how a player places a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext {
    private final BlockPos pos;
    private final Direction playerFacing;

    public BlockPlaceContext(BlockPos pos, Direction playerFacing) {
        this.pos = pos;
        this.playerFacing = playerFacing;
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    /** The horizontal direction the placing player looks in. */
    public Direction getHorizontalDirection() {
        return playerFacing;
    }
}
