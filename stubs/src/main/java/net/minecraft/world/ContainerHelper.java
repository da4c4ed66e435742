// Stand-in for Minecraft's ContainerHelper: saves and loads slot contents.
package net.minecraft.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0 ? items.get(slot).split(count) : ItemStack.EMPTY;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        ValueOutput.TypedOutputList<JsonObject> list = output.list("Items", com.mojang.serialization.Codec.of(json -> json, JsonElement::getAsJsonObject));
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                JsonObject json = ItemStack.CODEC.encode(stack).getAsJsonObject();
                json.addProperty("Slot", slot);
                list.add(json);
            }
        }
        if (list.isEmpty() && !alwaysPutTag) {
            output.discard("Items");
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (JsonObject json : input.listOrEmpty("Items", com.mojang.serialization.Codec.of(value -> value, JsonElement::getAsJsonObject))) {
            int slot = json.has("Slot") ? json.get("Slot").getAsInt() : -1;
            if (slot >= 0 && slot < items.size()) {
                ItemStack.CODEC.tryDecode(json).ifPresent(stack -> items.set(slot, stack));
            }
        }
    }
}
