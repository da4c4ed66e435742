// Stand-in for Minecraft's loot tables: block drops read from data/<ns>/loot_table/blocks/<id>.json.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.DataFiles;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LootTable {
    private static final Map<Identifier, JsonObject> TABLES = new HashMap<>();

    private LootTable() {
    }

    public static void reload() {
        TABLES.clear();
        TABLES.putAll(DataFiles.list("loot_table"));
    }

    public static List<ItemStack> dropsFor(BlockState state, Level level, BlockEntity blockEntity) {
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject table = TABLES.get(blockId.withPrefix("blocks/"));
        List<ItemStack> drops = new ArrayList<>();
        if (table == null || !table.has("pools")) {
            return drops;
        }
        // Each minecraft:item entry yields exactly one item, whereas Minecraft's loot tables apply
        // pool rolls, entry conditions and count functions.
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            for (JsonElement entryElement : pool.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                if (!"minecraft:item".equals(entry.get("type").getAsString())) {
                    continue;
                }
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                if (item == null) {
                    continue;
                }
                ItemStack stack = new ItemStack(item);
                if (entry.has("functions")) {
                    for (JsonElement function : entry.getAsJsonArray("functions")) {
                        applyFunction(function.getAsJsonObject(), stack, blockEntity);
                    }
                }
                drops.add(stack);
            }
        }
        return drops;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void applyFunction(JsonObject function, ItemStack stack, BlockEntity blockEntity) {
        // Only copy_components is applied and every other loot function is ignored, whereas
        // Minecraft runs each function named in the table.
        if (!"minecraft:copy_components".equals(function.get("function").getAsString()) || blockEntity == null) {
            return;
        }
        DataComponentMap components = blockEntity.collectComponents();
        for (JsonElement include : function.getAsJsonArray("include")) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(include.getAsString()));
            Object value = type == null ? null : components.get(type);
            if (value != null) {
                stack.set(type, value);
            }
        }
    }
}
