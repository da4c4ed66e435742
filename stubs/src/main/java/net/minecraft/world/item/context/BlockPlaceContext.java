// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        this.replaceClicked = isReplaceable(context, clicked);
        this.relativePos = replaceClicked ? clicked : clicked.relative(context.getClickedFace());
    }

    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
        Vec3 location = new Vec3(pos.getX() + 0.5D + direction.getStepX() * 0.5D, pos.getY() + 0.5D + direction.getStepY() * 0.5D,
                pos.getZ() + 0.5D + direction.getStepZ() * 0.5D);
        return new BlockPlaceContext(new UseOnContext(context.getLevel(), context.getPlayer(), context.getItemInHand(),
                new BlockHitResult(location, direction, pos, false)));
    }

    /**
     * Only air and liquids count as replaceable here, while vanilla asks each state's
     * canBeReplaced, so grass or snow layers can also be replaced there.
     */
    private static boolean isReplaceable(UseOnContext context, BlockPos pos) {
        var state = context.getLevel().getBlockState(pos);
        return state.isAir() || state.liquid();
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public boolean canPlace() {
        return getLevel().isInWorldBounds(relativePos) && isReplaceable(this, relativePos);
    }
}
