/*
 * A pipe that also has a six-way output facing and a block entity holding a filter rule. It
 * inherits the six connection properties and the routing-graph invalidation from PipeBlock.
 * Placement points the output away from the clicked face and then computes connections the same
 * way pipes do. Using it with an empty hand opens the filter menu on the server, sending the
 * position and the current rule along with it.
 */
package net.raldafen.sokosort.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.menu.FilterMenu;

import org.jetbrains.annotations.Nullable;

public class FilterBlock extends PipeBlock {
    // The side the filter outputs to
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public FilterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // defaultBlockState() already has all six connections set to false by PipeBlock's
        // constructor; this only adds the facing on top.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps the six connection properties; without them, withConnections would
        // try to set properties the state does not have.
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: clicking the top face of the block below gives clicked face UP, so FACING
        // becomes DOWN and the filter outputs into the block it was placed against.
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
        // The inherited neighbour scan runs here so a freshly placed filter already joins its
        // neighbours.
        return withConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FilterBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu. The client still returns SUCCESS, so both sides treat
        // the use as handled.
        if (!level.isClientSide()
                && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof FilterBlockEntity filter) {
            // The buffer writer sends pos and filter.getRule() along with the open-menu request.
            serverPlayer.openMenu(filter, buffer -> FilterMenu.writeInitialData(buffer, pos, filter.getRule()));
        }
        return InteractionResult.SUCCESS;
    }
}
