/*
 * Registers the codec for the Rapid Stairs enabled condition, so data files can refer to that
 * condition type by id.
 */
package net.raldafen.sokosort.registry;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.raldafen.sokosort.condition.RapidStairsEnabledCondition;

public final class ModConditions {
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "sokosort");

    /**
     * The id "sokosort:rapid_stairs_enabled" is the condition type key; the codec itself is the
     * one declared on RapidStairsEnabledCondition.
     */
    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<RapidStairsEnabledCondition>>
            RAPID_STAIRS_ENABLED = CONDITION_CODECS.register(
                    "rapid_stairs_enabled",
                    () -> RapidStairsEnabledCondition.CODEC
            );

    private ModConditions() {
    }
}
