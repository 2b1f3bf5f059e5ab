// Stand-in for Minecraft's Level: a world's placed blocks, on the server or the client side.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Null where nothing was set; the game returns air.
        return blocks.get(pos);
    }
}
