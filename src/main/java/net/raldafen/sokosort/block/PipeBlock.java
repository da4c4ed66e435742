/*
 * A block with six boolean connection properties, one per direction. Each is true when the
 * neighbour on that side is a pipe, a sorting chest, a block entity implementing Container, or
 * something exposing an item-handler capability on the face toward this pipe. Connections are set
 * on placement and then recomputed one side at a time in updateShape as neighbours change. Every
 * placement, removal and neighbour change also calls RouteFinder.invalidateGraph for this
 * position, so the routing code hears that the network around it changed. Each pipe carries a
 * PipeBlockEntity.
 */
package net.raldafen.sokosort.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.raldafen.sokosort.blockentity.PipeBlockEntity;
import net.raldafen.sokosort.routing.RouteFinder;

import org.jetbrains.annotations.Nullable;

public class PipeBlock extends Block implements EntityBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    /**
     * Covers all six Direction values, so propertyFor never returns null for a real direction.
     */
    private static final Map<Direction, BooleanProperty> PROPERTIES = Map.of(
            Direction.NORTH, NORTH,
            Direction.EAST, EAST,
            Direction.SOUTH, SOUTH,
            Direction.WEST, WEST,
            Direction.UP, UP,
            Direction.DOWN, DOWN
    );

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starting from any() and forcing all six sides false gives a default with no connections;
        // subclasses such as FilterBlock then set their extra properties on top of it.
        BlockState state = stateDefinition.any();
        for (Direction direction : Direction.values()) {
            state = state.setValue(propertyFor(direction), false);
        }
        registerDefaultState(state);
    }

    /**
     * withConnections and updateShape use this to pick which boolean to set for a given side.
     */
    public static BooleanProperty propertyFor(Direction direction) {
        return PROPERTIES.get(direction);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Subclasses that add properties must call super, so these six stay in the state
        // definition.
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return withConnections(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    /**
     * Checks all six neighbours. Example: with a pipe to the east and a vanilla chest below (its
     * block entity is a Container), the result is EAST=true, DOWN=true and the other four false.
     */
    protected BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            state = state.setValue(propertyFor(direction), connectsTo(level, pos.relative(direction), direction));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            LevelReader level,
            ScheduledTickAccess scheduledTickAccess,
            BlockPos pos,
            Direction direction,
            BlockPos neighborPos,
            BlockState neighborState,
            RandomSource random) {
        // Only the side that changed is recomputed. direction points from this pipe toward
        // neighborPos, which is what connectsTo expects.
        return state.setValue(propertyFor(direction), connectsTo(level, neighborPos, direction));
    }

    // Pipes join other pipes, filters, sorting chests and anything that holds items
    private static boolean connectsTo(BlockGetter level, BlockPos neighborPos, Direction direction) {
        BlockState neighborState = level.getBlockState(neighborPos);
        // Pipes, filters (a PipeBlock subclass) and sorting chests connect by block type alone,
        // before any block entity lookup.
        if (neighborState.getBlock() instanceof PipeBlock || neighborState.getBlock() instanceof SortingChestBlock) {
            return true;
        }
        BlockEntity blockEntity = level.getBlockEntity(neighborPos);
        // Any block entity implementing vanilla Container counts, regardless of which face is
        // touching.
        if (blockEntity instanceof Container) {
            return true;
        }
        // The capability check needs a full Level, so when the reader passed in is not a Level
        // this fallback reports no connection. The side queried is the neighbour's face pointing
        // back at this pipe: for direction EAST, it asks for the neighbour's WEST face.
        return level instanceof Level realLevel
                && realLevel.getCapability(Capabilities.Item.BLOCK, neighborPos, direction.getOpposite()) != null;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Placing a pipe changes the network, so the routing graph around pos is invalidated.
        RouteFinder.invalidateGraph(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Removal changes the network too, so the graph is invalidated here as well.
        RouteFinder.invalidateGraph(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        // Runs when any adjacent block changes, including a container appearing or vanishing. That
        // can change where items may go without any pipe being placed or removed.
        RouteFinder.invalidateGraph(level, pos);
    }
}
