// Stand-in for Minecraft's integrated server: one level, its players, commands and data (tags, recipes, loot tables).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(overworld);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final PackRepository packRepository = new PackRepository();

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return dispatcher;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    /**
     * selectedIds is ignored and the work runs at once on the calling thread in this stub, unlike
     * the game, which reloads the chosen packs asynchronously.
     */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        try {
            loadTags(BuiltInRegistries.BLOCK, "tags/block");
            loadTags(BuiltInRegistries.ITEM, "tags/item");
            recipeManager.reload();
            LootTable.reload();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException exception) {
            return CompletableFuture.failedFuture(exception);
        }
    }

    private static <T> void loadTags(Registry<T> registry, String folder) {
        Map<Identifier, JsonObject> files = DataFiles.list(folder);
        Map<TagKey<T>, List<Identifier>> tags = new LinkedHashMap<>();
        for (Identifier id : files.keySet()) {
            tags.put(TagKey.create(registry.key(), id), resolve(files, id, new ArrayList<>()));
        }
        registry.bindTags(tags);
    }

    private static List<Identifier> resolve(Map<Identifier, JsonObject> files, Identifier tag, List<Identifier> seen) {
        List<Identifier> values = new ArrayList<>();
        JsonObject json = files.get(tag);
        if (json == null || seen.contains(tag)) {
            return values;
        }
        seen.add(tag);
        for (JsonElement element : json.getAsJsonArray("values")) {
            // The object form's required flag is ignored and unknown tags yield nothing in this
            // stub, unlike the game, which fails a tag whose required entries are missing.
            String value = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
            if (value.startsWith("#")) {
                values.addAll(resolve(files, Identifier.parse(value.substring(1)), seen));
            } else {
                values.add(Identifier.parse(value));
            }
        }
        return values;
    }
}
