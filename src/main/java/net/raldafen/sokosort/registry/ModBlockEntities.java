/*
 * Registers four block entity types in the "sokosort" namespace through a deferred register. Each
 * type pairs its block entity constructor with one block from ModBlocks. The suppliers run only
 * when the register fires, so ModBlocks entries are resolved at that point rather than at class
 * load. The holders stay empty until BLOCK_ENTITIES has been registered with the mod event bus.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.raldafen.sokosort.blockentity.FilterBlockEntity;
import net.raldafen.sokosort.blockentity.PipeBlockEntity;
import net.raldafen.sokosort.blockentity.RapidStairsBlockEntity;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "sokosort");

    /**
     * The valid-block set holds only the sorting chest block, so this type attaches to no other
     * block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SortingChestBlockEntity>> SORTING_CHEST =
            BLOCK_ENTITIES.register(
                    "sorting_chest",
                    () -> new BlockEntityType<>(
                            SortingChestBlockEntity::new,
                            ModBlocks.SORTING_CHEST.get()
                    )
            );

    /**
     * The pipe type is tied only to ModBlocks.PIPE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE =
            BLOCK_ENTITIES.register(
                    "pipe",
                    () -> new BlockEntityType<>(
                            PipeBlockEntity::new,
                            ModBlocks.PIPE.get()
                    )
            );

    /**
     * The filter type is tied only to ModBlocks.FILTER.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FilterBlockEntity>> FILTER =
            BLOCK_ENTITIES.register(
                    "filter",
                    () -> new BlockEntityType<>(
                            FilterBlockEntity::new,
                            ModBlocks.FILTER.get()
                    )
            );

    /**
     * The rapid stairs type is tied only to ModBlocks.RAPID_STAIRS, the same block the Rapid
     * Stairs item places.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RapidStairsBlockEntity>> RAPID_STAIRS =
            BLOCK_ENTITIES.register(
                    "rapid_stairs",
                    () -> new BlockEntityType<>(
                            RapidStairsBlockEntity::new,
                            ModBlocks.RAPID_STAIRS.get()
                    )
            );

    private ModBlockEntities() {
    }
}
