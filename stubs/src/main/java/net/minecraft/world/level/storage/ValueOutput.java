// Stand-in for Minecraft's ValueOutput: writes saved data.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

/**
 * This writes into a JSON object, whereas Minecraft's ValueOutput is an interface that writes NBT
 * data.
 */
public final class ValueOutput {
    private final JsonObject json;

    public ValueOutput(JsonObject json) {
        this.json = json;
    }

    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        json.add(key, child);
        return new ValueOutput(child);
    }

    public void putString(String key, String value) {
        json.add(key, new JsonPrimitive(value));
    }

    public void putInt(String key, int value) {
        json.add(key, new JsonPrimitive(value));
    }

    public void putBoolean(String key, boolean value) {
        json.add(key, new JsonPrimitive(value));
    }

    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        JsonArray array = new JsonArray();
        json.add(key, array);
        return new TypedOutputList<>(array, codec);
    }

    public void discard(String key) {
        json.remove(key);
    }

    public JsonObject json() {
        return json;
    }

    public static final class TypedOutputList<T> {
        private final JsonArray array;
        private final Codec<T> codec;

        private TypedOutputList(JsonArray array, Codec<T> codec) {
            this.array = array;
            this.codec = codec;
        }

        public void add(T value) {
            array.add(codec.encode(value));
        }

        public boolean isEmpty() {
            return array.isEmpty();
        }
    }
}
