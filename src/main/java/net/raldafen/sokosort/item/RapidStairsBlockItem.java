/*
 * A block item that makes clicks on the side of a column of its own block place the new block on
 * top of that column instead of beside it. place sends every context through
 * updatePlacementContext, which returns the context unchanged for top or bottom faces and for
 * other blocks. For a side click on this block it walks up the column with findTopPlacementPos and
 * rebuilds the context at the free position found. A null from that walk makes placement fail. The
 * tooltip adds the material name read through RapidStairsMaterials.
 */
package net.raldafen.sokosort.item;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.raldafen.sokosort.block.RapidStairsBlock;

import org.jetbrains.annotations.Nullable;

public class RapidStairsBlockItem extends BlockItem {
    public RapidStairsBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // A null context means the column cannot grow, so the click fails rather than falling back
        // to normal placement beside the block.
        BlockPlaceContext redirectedContext = updatePlacementContext(context);
        return redirectedContext == null ? InteractionResult.FAIL : super.place(redirectedContext);
    }

    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        // Only a north, south, east or west face redirects.
        if (!context.getClickedFace().getAxis().isHorizontal()) {
            return context;
        }

        Level level = context.getLevel();
        // When the clicked block is not being replaced, getClickedPos is the cell in front of the
        // clicked face, so stepping against the face gives the block actually hit. Example:
        // clicking the east face of a block at x=5 gives x=6, and the opposite of EAST brings it
        // back to x=5.
        BlockPos clickedBlockPos = context.replacingClickedOnBlock()
                ? context.getClickedPos()
                : context.getClickedPos().relative(context.getClickedFace().getOpposite());
        BlockState clickedState = level.getBlockState(clickedBlockPos);
        if (!clickedState.is(getBlock())) {
            return context;
        }

        BlockPos placementPos = findTopPlacementPos(level, clickedBlockPos);
        return placementPos == null
                ? null
                : BlockPlaceContext.at(context, placementPos, Direction.UP);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);
        // If the material id resolves to no block, the tooltip shows this item's own registry key
        // as text instead of a translated name.
        Component materialName = RapidStairsMaterials.resolveBlock(RapidStairsMaterials.getMaterial(stack))
                .map(block -> block.asItem().getName(block.asItem().getDefaultInstance()))
                .orElseGet(() -> Component.literal(BuiltInRegistries.BLOCK.getKey(getBlock()).toString()));
        tooltipAdder.accept(Component.translatable("item.sokosort.rapid_stairs.material", materialName));
    }

    // Walks up the column of stacked rapid stairs and returns the first free position above it,
    // or null if a stage 7 block, the world limit or a foreign block is hit.
    @Nullable
    private BlockPos findTopPlacementPos(Level level, BlockPos clickedBlockPos) {
        BlockPos cursor = clickedBlockPos;

        while (true) {
            BlockState state = level.getBlockState(cursor);
            // A block of this type that lacks the STAGE property also ends the walk with null.
            if (!state.is(getBlock()) || !state.hasProperty(RapidStairsBlock.STAGE)) {
                return null;
            }
            if (state.getValue(RapidStairsBlock.STAGE) >= 7) {
                return null;
            }

            BlockPos above = cursor.above();
            if (!level.isInWorldBounds(above)) {
                return null;
            }

            BlockState aboveState = level.getBlockState(above);
            // Any other state above is returned, not only air; super.place then decides whether
            // that position can really take the block.
            if (!aboveState.is(getBlock())) {
                return above;
            }

            cursor = above;
        }
    }
}
