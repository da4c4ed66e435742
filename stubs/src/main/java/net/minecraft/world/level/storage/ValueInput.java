// Stand-in for Minecraft's ValueInput: reads saved data.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * This reads a JSON object through codecs, whereas Minecraft's ValueInput is an interface over NBT
 * data.
 */
public final class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) {
        this.json = json;
    }

    public static ValueInput of(CompoundTag tag) {
        return new ValueInput(tag.json());
    }

    public Optional<ValueInput> child(String key) {
        return json.has(key) && json.get(key).isJsonObject() ? Optional.of(new ValueInput(json.getAsJsonObject(key))) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return read(key, Codec.STRING);
    }

    public Optional<Integer> getInt(String key) {
        return read(key, Codec.INT);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return read(key, Codec.BOOL).orElse(fallback);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return json.has(key) ? codec.tryDecode(json.get(key)) : Optional.empty();
    }

    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        if (json.has(key) && json.get(key).isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray(key)) {
                codec.tryDecode(element).ifPresent(values::add);
            }
        }
        return values;
    }

    public JsonObject json() {
        return json;
    }
}
