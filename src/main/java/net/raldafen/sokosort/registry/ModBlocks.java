/*
 * Declares the mod's four blocks in one deferred register under the sokosort namespace. SokoSort's
 * constructor attaches BLOCKS to the mod bus, and after registration each DeferredBlock resolves
 * to its block. Properties are given as lambdas, so they are only built when the register invokes
 * them.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.raldafen.sokosort.block.FilterBlock;
import net.raldafen.sokosort.block.PipeBlock;
import net.raldafen.sokosort.block.RapidStairsBlock;
import net.raldafen.sokosort.block.SortingChestBlock;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("sokosort");

    /**
     * strength(2.5F) sets both hardness and explosion resistance to 2.5.
     */
    public static final DeferredBlock<SortingChestBlock> SORTING_CHEST =
            BLOCKS.registerBlock(
                    "sorting_chest",
                    SortingChestBlock::new,
                    () -> BlockBehaviour.Properties.of().strength(2.5F)
            );

    /**
     * noOcclusion marks the block as not hiding neighbouring faces, since a pipe does not fill its
     * whole cube; the filter and rapid stairs use it for the same reason.
     */
    public static final DeferredBlock<PipeBlock> PIPE =
            BLOCKS.registerBlock(
                    "pipe",
                    PipeBlock::new,
                    () -> BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()
            );

    public static final DeferredBlock<FilterBlock> FILTER =
            BLOCKS.registerBlock(
                    "filter",
                    FilterBlock::new,
                    () -> BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()
            );

    public static final DeferredBlock<RapidStairsBlock> RAPID_STAIRS =
            BLOCKS.registerBlock(
                    "rapid_stairs",
                    RapidStairsBlock::new,
                    () -> BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()
            );

    private ModBlocks() {
    }
}
