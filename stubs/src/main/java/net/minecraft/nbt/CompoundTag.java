// Stand-in for Minecraft's CompoundTag: saved data held as a JSON object.
package net.minecraft.nbt;

import com.google.gson.JsonObject;

public final class CompoundTag {
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    public CompoundTag(JsonObject json) {
        this.json = json;
    }

    public JsonObject json() {
        return json;
    }

    public CompoundTag copy() {
        return new CompoundTag(json.deepCopy());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
