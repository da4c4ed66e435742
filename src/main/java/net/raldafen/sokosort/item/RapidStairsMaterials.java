/*
 * Reads, writes and checks the material id kept in a data component on rapid stairs item stacks.
 * Ids are normalized to the key of a registered block other than air, with cobblestone as the
 * default. The default is stored as the component's absence, so a stack without it and a stack set
 * to cobblestone look the same. materialFromCraftingStack and isSupportedMaterialState decide
 * which block items may become a material, and lightEmission gives the light level of the
 * material's default state.
 */
package net.raldafen.sokosort.item;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModDataComponents;
import net.raldafen.sokosort.registry.ModTags;

public final class RapidStairsMaterials {
    public static final Identifier DEFAULT_MATERIAL = Identifier.withDefaultNamespace("cobblestone");

    private RapidStairsMaterials() {
    }

    public static Identifier getMaterial(ItemStack stack) {
        Identifier material = stack.get(ModDataComponents.RAPID_STAIRS_MATERIAL.get());
        // Normalizing on read as well turns an id whose block cannot be resolved back into the
        // default.
        return material == null ? DEFAULT_MATERIAL : normalize(material);
    }

    public static void setMaterial(ItemStack stack, Identifier material) {
        Identifier normalized = normalize(material);
        // Storing the default removes the component, so such a stack carries no material data at
        // all.
        if (DEFAULT_MATERIAL.equals(normalized)) {
            stack.remove(ModDataComponents.RAPID_STAIRS_MATERIAL.get());
            return;
        }

        stack.set(ModDataComponents.RAPID_STAIRS_MATERIAL.get(), normalized);
    }

    public static Identifier normalize(Identifier material) {
        // Ids that resolve to no block, or to air, both become the default.
        return resolveBlock(material)
                .filter(block -> block != Blocks.AIR)
                .map(BuiltInRegistries.BLOCK::getKey)
                .orElse(DEFAULT_MATERIAL);
    }

    public static Optional<Block> resolveBlock(Identifier material) {
        return BuiltInRegistries.BLOCK.getOptional(material);
    }

    public static Optional<Identifier> materialFromCraftingStack(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            // The rapid stairs block cannot be its own material.
            if (block == ModBlocks.RAPID_STAIRS.get()) {
                return Optional.empty();
            }

            if (stack.is(ModTags.RAPID_STAIRS_MATERIAL_DENIED_ITEMS)) {
                return Optional.empty();
            }

            BlockState state = block.defaultBlockState();
            if (!isSupportedMaterialState(state)) {
                return Optional.empty();
            }

            return Optional.of(BuiltInRegistries.BLOCK.getKey(block));
        }

        return Optional.empty();
    }

    public static boolean isSupportedMaterialState(BlockState state) {
        // Air, liquids and any block with a block entity are refused before the tag check.
        if (state.isAir() || state.hasBlockEntity() || state.liquid()) {
            return false;
        }

        if (state.is(ModTags.RAPID_STAIRS_MATERIAL_DENIED_BLOCKS)) {
            return false;
        }

        // The default state's shape is taken with no neighbours at the origin, so only blocks
        // whose standalone shape is a full cube pass; slabs or stairs do not.
        return Block.isShapeFullBlock(state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO));
    }

    public static int lightEmission(Identifier material) {
        // The id is normalized first, so an unusable id reports the default block's light; the 0
        // applies only when even that cannot be resolved.
        return resolveBlock(normalize(material))
                .map(block -> block.defaultBlockState().getLightEmission(EmptyBlockGetter.INSTANCE, BlockPos.ZERO))
                .orElse(0);
    }
}
