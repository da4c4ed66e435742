/*
 * Registers the serializer for the Rapid Stairs material recipe under the mod namespace.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.raldafen.sokosort.recipe.RapidStairsMaterialRecipe;

public final class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "sokosort");

    /**
     * The holder wraps the static SERIALIZER instance, which the recipe's getSerializer reads back
     * from this holder.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RapidStairsMaterialRecipe>> RAPID_STAIRS_MATERIAL =
            RECIPE_SERIALIZERS.register("rapid_stairs_material", () -> RapidStairsMaterialRecipe.SERIALIZER);

    private ModRecipeSerializers() {
    }
}
