/*
 * A horizontally facing block whose behaviour lives in SortingChestBlockEntity. The block chooses
 * a client or server tick method for it, opens its menu on an empty-hand use, forwards every
 * neighbour change as a possible redstone change, and passes block events through to it. Placement
 * turns the front toward the player.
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
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.menu.SortingChestMenu;
import net.raldafen.sokosort.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

public class SortingChestBlock extends Block implements EntityBlock {
    /**
     * Only the four horizontal directions are allowed, unlike FilterBlock's six-way FACING.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public SortingChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player faces, so its opposite turns the front
        // toward them. A player looking north places a chest facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SortingChestBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other block entity type gets no ticker, which also keeps the unchecked cast below
        // limited to the sorting chest type.
        if (type != ModBlockEntities.SORTING_CHEST.get()) {
            return null;
        }
        // Client and server get separate tick methods, chosen from the level's side each time a
        // ticker is requested.
        BlockEntityTicker<SortingChestBlockEntity> ticker = level.isClientSide()
                ? SortingChestBlockEntity::clientTick
                : SortingChestBlockEntity::serverTick;
        // The cast holds because type was just checked to be the sorting chest type, so T is
        // SortingChestBlockEntity here.
        return (BlockEntityTicker<T>) ticker;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu, sending the chest position with it; both sides return
        // SUCCESS.
        if (!level.isClientSide()
                && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SortingChestBlockEntity sortingChest) {
            serverPlayer.openMenu(sortingChest, buffer -> SortingChestMenu.writeInitialData(buffer, pos));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        // Every neighbour update is passed on as a possible redstone change; this method does not
        // read the signal itself.
        if (level.getBlockEntity(pos) instanceof SortingChestBlockEntity sortingChest) {
            sortingChest.onRedstoneSignalChanged();
        }
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Block events are handed to the block entity. In vanilla, the server forwards a block
        // event to clients only when this returns true, so no block entity means the event is
        // dropped.
        return blockEntity != null && blockEntity.triggerEvent(id, param);
    }
}
