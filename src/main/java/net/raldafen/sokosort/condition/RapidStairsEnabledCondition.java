/*
 * Singleton NeoForge load condition whose test result is the config's rapid-stairs flag, ignoring
 * the context. The unit codec carries no fields and always decodes to INSTANCE.
 */
package net.raldafen.sokosort.condition;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;
import net.raldafen.sokosort.registry.ModConfig;

public final class RapidStairsEnabledCondition implements ICondition {
    public static final RapidStairsEnabledCondition INSTANCE = new RapidStairsEnabledCondition();
    public static final MapCodec<RapidStairsEnabledCondition> CODEC = MapCodec.unit(INSTANCE).stable();

    private RapidStairsEnabledCondition() {
    }

    @Override
    public boolean test(ICondition.IContext context) {
        return ModConfig.rapidStairsEnabled();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
