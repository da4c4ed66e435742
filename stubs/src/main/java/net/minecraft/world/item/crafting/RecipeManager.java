// Stand-in for Minecraft's RecipeManager: recipes read from data files whose conditions pass.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.DataFiles;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class RecipeManager {
    private final Map<Identifier, Recipe<?>> recipes = new LinkedHashMap<>();

    public void reload() {
        recipes.clear();
        DataFiles.list("recipe").forEach((id, json) -> {
            if (!conditionsPass(json)) {
                return;
            }
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
            if (serializer != null) {
                recipes.put(id, serializer.codec().decode(json));
            }
        });
    }

    public static boolean conditionsPass(JsonObject json) {
        if (!json.has("neoforge:conditions")) {
            return true;
        }
        for (JsonElement element : json.getAsJsonArray("neoforge:conditions")) {
            JsonObject condition = element.getAsJsonObject();
            var codec = NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(Identifier.parse(condition.get("type").getAsString()));
            if (codec == null) {
                throw new IllegalArgumentException("Unknown condition type " + condition.get("type"));
            }
            ICondition decoded = codec.decode(condition);
            if (!decoded.test(ICondition.IContext.EMPTY)) {
                return false;
            }
        }
        return true;
    }

    public Map<Identifier, Recipe<?>> recipes() {
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public Optional<Recipe<CraftingInput>> getCraftingRecipeFor(CraftingInput input, Level level) {
        for (Recipe<?> recipe : recipes.values()) {
            // Only CustomRecipe entries are tried here, while vanilla matches every crafting
            // recipe, including shaped and shapeless ones, against the input.
            if (recipe instanceof CustomRecipe custom && custom.matches(input, level)) {
                return Optional.of((Recipe<CraftingInput>) recipe);
            }
        }
        return Optional.empty();
    }
}
