/*
 * Builds a Rapid Stairs item that carries a material. The grid must hold exactly two items: a
 * material at some cell, and a Rapid Stairs one row down and one column right of it. matches and
 * assemble both call findMaterial, which returns the material Identifier or null, so the two
 * methods agree. The recipe holds no data, so its codecs encode nothing and decode to a new
 * instance.
 */
package net.raldafen.sokosort.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.registry.ModItems;
import net.raldafen.sokosort.registry.ModRecipeSerializers;

public class RapidStairsMaterialRecipe extends CustomRecipe {
    /**
     * The unit codec reads no fields from the recipe JSON.
     */
    public static final MapCodec<RapidStairsMaterialRecipe> MAP_CODEC = MapCodec.unit(RapidStairsMaterialRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, RapidStairsMaterialRecipe> STREAM_CODEC = StreamCodec.of(
            RapidStairsMaterialRecipe::write,
            RapidStairsMaterialRecipe::read
    );
    public static final RecipeSerializer<RapidStairsMaterialRecipe> SERIALIZER = new RecipeSerializer<>(
            MAP_CODEC,
            STREAM_CODEC
    );

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findMaterial(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        Identifier material = findMaterial(input);
        if (material == null) {
            return ItemStack.EMPTY;
        }

        // The output starts as a fresh stack, so components on the input stairs are not copied;
        // only the found material is set.
        ItemStack result = new ItemStack(ModItems.RAPID_STAIRS.get());
        RapidStairsMaterials.setMaterial(result, material);
        return result;
    }

    @Override
    public RecipeSerializer<RapidStairsMaterialRecipe> getSerializer() {
        return ModRecipeSerializers.RAPID_STAIRS_MATERIAL.get();
    }

    /**
     * The stream codec writes no bytes, so read consumes none and just builds a fresh recipe.
     */
    private static RapidStairsMaterialRecipe read(RegistryFriendlyByteBuf buffer) {
        return new RapidStairsMaterialRecipe();
    }

    private static void write(RegistryFriendlyByteBuf buffer, RapidStairsMaterialRecipe recipe) {
    }

    private Identifier findMaterial(CraftingInput input) {
        // Requiring exactly two occupied slots rules out any other items beside the pair.
        if (input.ingredientCount() != 2) {
            return null;
        }
        // Both loops stop one short so the diagonal cell (x + 1, y + 1) stays inside the grid, and
        // a grid one cell wide or high never matches. In a 3x3 grid, material at index 0 pairs
        // with stairs at index 0 + 1 + 1 * 3 = 4.
        for (int y = 0; y < input.height() - 1; y++) {
            for (int x = 0; x < input.width() - 1; x++) {
                var materialStack = input.getItem(x + y * input.width());
                var rapidStairsStack = input.getItem(x + 1 + (y + 1) * input.width());
                Identifier material = RapidStairsMaterials.materialFromCraftingStack(materialStack).orElse(null);
                // The scan returns the first pair found; if the material check fails it tries the
                // next cell.
                if (material == null || !rapidStairsStack.is(ModItems.RAPID_STAIRS.get())) {
                    continue;
                }
                return material;
            }
        }
        return null;
    }
}
