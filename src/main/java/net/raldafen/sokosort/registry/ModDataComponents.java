/*
 * Registers one item data component that stores an Identifier naming a Rapid Stairs material.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "sokosort");

    /**
     * persistent makes the value save with the stack, networkSynchronized sends it to clients, and
     * cacheEncoding reuses the encoded form of repeated values.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> RAPID_STAIRS_MATERIAL =
            DATA_COMPONENT_TYPES.register("rapid_stairs_material", () -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .cacheEncoding()
                    .build());

    private ModDataComponents() {
    }
}
