/*
 * Draws the sorting chest with the vanilla chest model and a chest-sheet sprite of its own.
 * extractRenderState copies per-frame data from the block entity into a reusable ChestRenderState:
 * a forced single chest type, the facing, the lid openness and a light value raised to the
 * brightest nearby block. submit then turns that state into one model submission under the facing
 * rotation.
 */
package net.raldafen.sokosort.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.raldafen.sokosort.block.SortingChestBlock;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;

public class SortingChestRenderer implements BlockEntityRenderer<SortingChestBlockEntity, ChestRenderState> {
    /**
     * Sprite on the shared chest atlas sheet, resolved through the stored sprite getter when the
     * model is submitted.
     */
    private static final SpriteId TEXTURE = new SpriteId(
            Sheets.CHEST_SHEET,
            Identifier.fromNamespaceAndPath("sokosort", "entity/chest/sorting_chest")
    );

    private final ChestModel model;
    private final SpriteGetter sprites;

    public SortingChestRenderer(BlockEntityRendererProvider.Context context) {
        // The model is baked once per renderer from the vanilla chest layer, so every sorting
        // chest shares its geometry.
        this.model = new ChestModel(context.bakeLayer(ModelLayers.CHEST));
        this.sprites = context.sprites();
    }

    @Override
    public ChestRenderState createRenderState() {
        return new ChestRenderState();
    }

    @Override
    public void extractRenderState(
            SortingChestBlockEntity blockEntity,
            ChestRenderState renderState,
            float partialTicks,
            Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress
    ) {
        // The super call fills the common state fields first, and the lighting step below reads
        // renderState.lightCoords as its fallback, so it must run after this call.
        BlockEntityRenderer.super.extractRenderState(blockEntity, renderState, partialTicks, cameraPos, breakProgress);
        // Always SINGLE, so the chest is never drawn as half of a double chest.
        renderState.type = ChestType.SINGLE;
        // A state without FACING falls back to NORTH instead of throwing.
        renderState.facing = blockEntity.getBlockState().getOptionalValue(SortingChestBlock.FACING).orElse(Direction.NORTH);
        renderState.open = blockEntity.getOpenNess(partialTicks);

        Level level = blockEntity.getLevel();
        // Without a level, the light value set by the super call is kept as is.
        if (level != null) {
            renderState.lightCoords = getChestLightCoords(level, blockEntity.getBlockPos(), renderState.lightCoords);
        }
    }

    // Brightest light among the block above and the horizontal neighbours.
    private static int getChestLightCoords(Level level, BlockPos pos, int fallback) {
        // Starting from the fallback means the result is never below the chest's own light value;
        // the block below is not sampled.
        int lightCoords = LightCoordsUtil.max(fallback, LevelRenderer.getLightCoords(level, pos.above()));
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            lightCoords = LightCoordsUtil.max(lightCoords, LevelRenderer.getLightCoords(level, pos.relative(direction)));
        }

        return lightCoords;
    }

    @Override
    public void submit(
            ChestRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        poseStack.pushPose();
        // The rotation is pushed onto the stack and popped after submitting, so it cannot leak
        // into later renders.
        poseStack.mulPose(ChestRenderer.modelTransformation(renderState.facing));
        // Cubic ease-out for the lid animation.
        float openness = 1.0F - renderState.open;
        // Example: open 0.5 gives 1 - 0.5 = 0.5, cubed 0.125, so the lid is drawn at 0.875: fast
        // at the start, slowing near fully open.
        openness = 1.0F - openness * openness * openness;
        submitNodeCollector.submitModel(
                this.model,
                openness,
                poseStack,
                renderState.lightCoords,
                OverlayTexture.NO_OVERLAY,
                -1,
                TEXTURE,
                this.sprites,
                0,
                renderState.breakProgress
        );
        poseStack.popPose();
    }
}
