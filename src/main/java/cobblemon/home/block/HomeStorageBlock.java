/*
 * A block that faces horizontally and, when a player uses it with an empty hand on the server,
 * opens the HOME screen for that player unless they are in a Cobblemon battle. Placement turns the
 * block's front toward the player who placed it, and its outline is 15/16 of a block tall. The
 * battle check finds a battle-registry method by reflection on its first call. It caches that
 * method in static fields shared by every instance of the block. Any failure to find or call it
 * counts as "not in battle", so the screen still opens.
 */
package cobblemon.home.block;

import cobblemon.home.CobblemonHome;
import cobblemon.home.network.ModNetworking;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HomeStorageBlock extends HorizontalDirectionalBlock {
    
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final MapCodec<HomeStorageBlock> CODEC = simpleCodec(HomeStorageBlock::new);
    
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 15, 16);
    
    /**
     * Cached reflective handle for the battle lookup; it stays null if the method could not be
     * found.
     */
    private static Method battleCheckMethod = null;
    /**
     * Chooses the call target later: null for a static method, or the registry instance otherwise.
     */
    private static boolean isStaticMethod = false;
    private static boolean methodInitialized = false;

    public HomeStorageBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player is looking, so the opposite turns the front
        // toward them; a player looking north places a block facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    private static boolean isPlayerInBattle(ServerPlayer player) {
        try {
            // Lookup runs once; the flag is set even after NoSuchMethodException, so a missing
            // method is not searched for again and every later call returns false straight away.
            if (!methodInitialized) {
                try {
                    battleCheckMethod = BattleRegistry.class.getMethod(
                        "getBattleByParticipatingPlayer", ServerPlayer.class);
                    isStaticMethod = Modifier.isStatic(battleCheckMethod.getModifiers());
                } catch (NoSuchMethodException e) {
                    CobblemonHome.LOGGER.warn("HOME: Could not find getBattleByParticipatingPlayer method");
                }
                methodInitialized = true;
            }
            
            if (battleCheckMethod == null) {
                return false;
            }
            
            Object result;
            if (isStaticMethod) {
                result = battleCheckMethod.invoke(null, player);
            } else {
                // For an instance method, the call goes to the live registry from
                // Cobblemon.INSTANCE.
                result = battleCheckMethod.invoke(Cobblemon.INSTANCE.getBattleRegistry(), player);
            }
            // A non-null battle object means the player is taking part in a battle.
            return result != null;
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Error checking battle status", e);
            return false;
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                Player player, BlockHitResult hitResult) {
        // Only the server side with a real ServerPlayer does any work; the client just falls
        // through to the success result.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            if (isPlayerInBattle(serverPlayer)) {
                player.sendSystemMessage(Component.literal("§c✗ Cannot access HOME while in battle!"));
                return InteractionResult.FAIL;
            }
            
            // HANDLER is null until networking has been set up; in that case the player gets a
            // chat error and the use fails.
            if (ModNetworking.HANDLER != null) {
                ModNetworking.openHomeGui(serverPlayer);
            } else {
                CobblemonHome.LOGGER.error("HOME: ModNetworking.HANDLER is NULL! Networking not initialized!");
                player.sendSystemMessage(Component.literal("§cHOME Error: Networking not initialized!"));
                return InteractionResult.FAIL;
            }
        }
        
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, which is also the
        // result after the GUI has been opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
