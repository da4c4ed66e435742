/*
 * Block entity for pipes that stores no data of its own; the public constructor uses the PIPE
 * type, and the protected one lets subclasses such as FilterBlockEntity pass in their own type.
 */
package net.raldafen.sokosort.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.raldafen.sokosort.registry.ModBlockEntities;

public class PipeBlockEntity extends BlockEntity {
    public PipeBlockEntity(BlockPos pos, BlockState blockState) {
        this(ModBlockEntities.PIPE.get(), pos, blockState);
    }

    protected PipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }
}
