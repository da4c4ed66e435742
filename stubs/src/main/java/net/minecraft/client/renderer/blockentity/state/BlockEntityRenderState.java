// Stand-in for Minecraft's BlockEntityRenderState: what every block entity renderer extracts.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public int lightCoords;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    /**
     * Fills position, light and break progress only; Minecraft also records the block state and
     * entity type.
     */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        Level level = blockEntity.getLevel();
        state.blockPos = blockEntity.getBlockPos();
        state.lightCoords = level == null ? LightCoordsUtil.pack(15, 15) : LevelRenderer.getLightCoords(level, blockEntity.getBlockPos());
        state.breakProgress = breakProgress;
    }
}
