/*
 * Tints rapid stairs, for one tint layer, with the color the material block's own tint source
 * gives at the same position, and returns -1 when no material tint is found.
 */
package net.raldafen.sokosort.client.model;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.model.RapidStairsModelProperties;

public record RapidStairsTintSource(int layer) implements BlockTintSource {
    @Override
    public int color(BlockState state) {
        // Without a position no material is known, so this returns the same -1 used below when no
        // material tint applies.
        return -1;
    }

    @Override
    public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        // Unlike the block model, a missing material is not replaced by the default; it yields -1.
        Identifier material = level.getModelData(pos).get(RapidStairsModelProperties.MATERIAL);
        if (material == null) {
            return -1;
        }

        BlockState materialState = RapidStairsMaterials.resolveBlock(material)
                .map(Block::defaultBlockState)
                .orElse(null);
        if (materialState == null) {
            return -1;
        }

        BlockTintSource source = Minecraft.getInstance().getBlockColors().getTintSource(materialState, layer);
        // Queries the material's tint source with the material state but the real level and
        // position, so position-dependent colors follow where the stairs stand.
        return source == null ? -1 : source.colorInWorld(materialState, level, pos);
    }
}
